package unnamed;

/**
 * A JPEG-compressed TIFF strip kept as it is (iText copy, see ImageBase).
 */
public class JpegStripImage extends ImageBase {
    public JpegStripImage(byte[] jpeg) {
        super(0, 0, jpeg);
    }
}
