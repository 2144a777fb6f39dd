/*
 * Keeps the raw sample bytes and the size in ImageBase, adding the component count and bit depth
 * needed to read them.
 */
package unnamed;

/**
 * Uncompressed TIFF samples (iText copy, see ImageBase).
 */
public class TiffRawImage extends ImageBase {
    public final int components, bitsPerComponent;

    public TiffRawImage(int width, int height, int components, int bitsPerComponent, byte[] data) {
        super(width, height, data);
        this.components = components;
        this.bitsPerComponent = bitsPerComponent;
    }
}
