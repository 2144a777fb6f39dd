package unnamed;

import com.itextpdf.text.pdf.codec.CCITTG4Encoder;

/**
 * CCITT G4 encoder of the TIFF reader (iText copy, see ImageBase): iText's {@link CCITTG4Encoder} under
 * the names the reader calls.
 */
public class BitPacker extends CCITTG4Encoder {
    public final int bytesPerRow;

    public BitPacker(int width) {
        super(width);
        bytesPerRow = (width + 7) / 8;
    }

    public void writeBytes(byte[] data, int offset, int length) {
        fax4Encode(data, offset, length);
    }

    public void writeRows(byte[] data, int rows) {
        fax4Encode(data, rows);
    }

    public byte[] toByteArray() {
        return close();
    }
}
