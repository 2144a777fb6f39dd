package unnamed;

public final class ByteArrayAdapter implements ij0<byte[]> {
    @Override
    public String getTag() {
        return "ByteArrayPool";
    }

    /**
     * Reports the buffer's length, so an empty array counts as 0.
     */
    @Override
    public int a(byte[] buffer) {
        return buffer.length;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public byte[] newArray(int size) {
        return new byte[size];
    }
}
