package unnamed;

import com.itextpdf.text.pdf.codec.TIFFFaxDecoder;

/**
 * CCITT fax decoder of the TIFF reader (iText copy, see ImageBase): iText's {@link TIFFFaxDecoder} under
 * the names the reader calls.
 */
public class TiffPredictor extends TIFFFaxDecoder {
    public boolean lenient;
    public byte[] data;
    public int bitPointer, bytePointer;
    private final int height;

    public TiffPredictor(long fillOrder, int width, long height) {
        super(fillOrder, width, (int) height);
        this.height = (int) height;
    }

    /** Decodes the strip's Modified Huffman rows from {@link #data} at the first row's call. */
    public void decodeScanline(byte[] out, int lineOffset, int bitOffset) {
        if (lineOffset == 0) {
            decode1D(out, data, bitOffset, height);
        }
    }

    public void decodeGroup3(byte[] out, byte[] compressed, int startX, int rows, long options) {
        setRecoverFromImageError(lenient);
        decode2D(out, compressed, startX, rows, options);
    }

    public void decodeGroup4(byte[] out, byte[] compressed, int startX, int rows, long options) {
        setRecoverFromImageError(lenient);
        decodeT6(out, compressed, startX, rows, options);
    }
}
