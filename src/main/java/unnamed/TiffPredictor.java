package unnamed;

/**
 * CCITT fax decoder of the TIFF reader (iText copy, see ImageBase). Fax decompression is not part
 * of this build: the decode calls refuse; bit reversal works.
 */
public class TiffPredictor {
    public boolean lenient;
    public byte[] data;
    public int bitPointer, bytePointer;
    public final long fillOrder;
    public final int width;
    public final long height;

    public TiffPredictor(long fillOrder, int width, long height) {
        this.fillOrder = fillOrder;
        this.width = width;
        this.height = height;
    }

    public void decodeScanline(byte[] out, int lineOffset, int bitOffset) {
        throw new UnsupportedOperationException("CCITT fax decoding is not available");
    }

    public void decodeGroup3(byte[] out, byte[] compressed, int startX, int rows, long options) {
        throw new UnsupportedOperationException("CCITT fax decoding is not available");
    }

    public void decodeGroup4(byte[] out, byte[] compressed, int startX, int rows, long options) {
        throw new UnsupportedOperationException("CCITT fax decoding is not available");
    }

    /** Reverses the bit order of every byte. */
    public static void reverseBits(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.reverse(bytes[i] & 0xFF) >>> 24);
        }
    }
}
