/*
 * Passes source bytes to ByteKeyBase and supplies defaultBytes through StringBytes.
 */
package app.codec;

final class ByteKeyVariantA extends ByteKeyBase {
    ByteKeyVariantA(byte[] source) {
        super(source);
    }

    @Override
    protected final byte[] defaultBytes() {
        return StringBytes.toBytes("");
    }
}
