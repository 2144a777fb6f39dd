/*
 * Holds the fields a PDF image needs as plain public values. Both factories build an image from
 * width, height and bytes alone, and setters or direct field writes fill in rotation, soft mask
 * and the rest; compressStream replaces the bytes with their deflated form.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfDictionary;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Image of the PDF internals copied from iText (image chunks of TextLine, the TIFF/JBIG2 readers
 * of ScanImageHelper, which no job calls): size, resolution, rotation, colour data and soft mask.
 */
public class ImageBase {
    public float width, height, spacing;
    public boolean scaleToFit, invert, rawData;
    /**
     * colorTransform starts at 1; the number fields the constructor does not set start at 0.
     */
    public int xResolution, yResolution, imageType, colorTransform = 1;
    public float aspectRatio, rotation;
    public IccProfile iccProfile;
    public PdfDictionary colorSpaceDict;
    public byte[] data;
    public ImageBase smask;

    public ImageBase(float width, float height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public static ImageBase create(int width, int height, boolean reverseBits, int typeCcitt, int parameters, byte[] data, int[] transparency) {
        return new ImageBase(width, height, data);
    }

    public static ImageBase createFromBytes(int width, int height, int components, int bitsPerComponent, byte[] data) {
        return new ImageBase(width, height, data);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSmask(ImageBase mask) {
        smask = mask;
    }

    /** Deflates the raw data in place. */
    public void compressStream() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DeflaterOutputStream writes the zlib format that PDF's FlateDecode reads; a second
            // call would deflate the already deflated bytes again.
            DeflaterOutputStream deflater = new DeflaterOutputStream(out);
            deflater.write(data);
            deflater.close();
            data = out.toByteArray();
        } catch (java.io.IOException e) {
            // Both streams work in memory; a checked IOException is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public float getScaledWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
