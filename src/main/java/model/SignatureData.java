/*
 * Wraps the encoded signature image. Null bytes mean none is stored.
 */
package model;

public class SignatureData {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
