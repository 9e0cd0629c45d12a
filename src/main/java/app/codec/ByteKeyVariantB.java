/*
 * Hands source bytes to ByteKeyBase and converts a string literal for defaultBytes.
 */
package app.codec;

final class ByteKeyVariantB extends ByteKeyBase {
    ByteKeyVariantB(byte[] source) {
        super(source);
    }

    @Override
    protected final byte[] defaultBytes() {
        return StringBytes.toBytes("");
    }
}
