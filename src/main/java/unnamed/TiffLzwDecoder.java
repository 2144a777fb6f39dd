package unnamed;

/**
 * LZW decoder of the TIFF reader (iText copy, see ImageBase); LZW decompression is not part of
 * this build, so decoding refuses.
 */
public class TiffLzwDecoder {
    public final int width, predictor, samplesPerPixel;

    public TiffLzwDecoder(int width, int predictor, int samplesPerPixel) {
        this.width = width;
        this.predictor = predictor;
        this.samplesPerPixel = samplesPerPixel;
    }

    public void decode(byte[] compressed, byte[] out, int rows) {
        throw new UnsupportedOperationException("TIFF LZW decoding is not available");
    }
}
