package app.codec;

/**
 * Stand-in for Play services' certificate byte-key holder, which is not in the tree. Only the
 * members ByteKeyVariantA/B use; it holds and decodes nothing.
 */
abstract class ByteKeyBase {
    ByteKeyBase(byte[] source) {
    }

    protected abstract byte[] defaultBytes();
}
