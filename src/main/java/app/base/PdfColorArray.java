/*
 * PDF array of three numbers that maps 8-bit red, green and blue into 0..1, so 255 becomes 1.0.
 */
package app.base;

import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfNumber;

public class PdfColorArray extends PdfArray {
    public PdfColorArray(int r, int g, int b) {
        super(new PdfNumber(((r & 0xff) / 255.0)));
        add(new PdfNumber(((g & 0xff) / 255.0)));
        add(new PdfNumber(((b & 0xff) / 255.0)));
    }
}
