package unnamed;

/**
 * CCITT G4 encoder of the TIFF reader (iText copy, see ImageBase); G4 encoding is not part of this
 * build, so writing refuses.
 */
public class BitPacker {
    public final int bytesPerRow;

    public BitPacker(int width) {
        bytesPerRow = (width + 7) / 8;
    }

    public void writeBytes(byte[] data, int offset, int length) {
        throw new UnsupportedOperationException("CCITT G4 encoding is not available");
    }

    public void writeRows(byte[] data, int rows) {
        writeBytes(data, 0, bytesPerRow * rows);
    }

    public byte[] toByteArray() {
        return new byte[0];
    }
}
