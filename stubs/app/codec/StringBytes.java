package app.codec;

/**
 * Stand-in for Play services' string-to-bytes decoder, which is not in the tree. It decodes
 * nothing: the encoded keys stay unread.
 */
final class StringBytes {
    private StringBytes() {
    }

    static byte[] toBytes(String encoded) {
        throw new UnsupportedOperationException("no decoder");
    }
}
