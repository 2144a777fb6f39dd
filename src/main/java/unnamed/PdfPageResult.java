package unnamed;

/**
 * One JBIG2 page with the file's global segments (iText copy, see ImageBase).
 */
public class PdfPageResult extends ImageBase {
    public final byte[] globals;

    public PdfPageResult(int width, int height, byte[] data, byte[] globals) {
        super(width, height, data);
        this.globals = globals;
    }
}
