package unnamed;

import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfObject;

/**
 * A class that can refer to an iText object.
 *
 */
public interface PdfObjectHolder2 {
    /**
     * Returns the held object. getRef gives its indirect reference.
     */
    public PdfObject getPdfObject();
    public PdfIndirectReference getRef();
}
