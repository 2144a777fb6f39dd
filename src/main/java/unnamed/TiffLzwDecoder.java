package unnamed;

import com.itextpdf.text.pdf.codec.TIFFLZWDecoder;

/**
 * LZW decoder of the TIFF reader (iText copy, see ImageBase): iText's {@link TIFFLZWDecoder}.
 */
public class TiffLzwDecoder extends TIFFLZWDecoder {
    public TiffLzwDecoder(int width, int predictor, int samplesPerPixel) {
        super(width, predictor, samplesPerPixel);
    }
}
