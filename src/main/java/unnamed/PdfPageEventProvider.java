/*
 * Supplies an array of PdfResourceEntry objects for a given iText PdfWriter.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfWriter;

public interface PdfPageEventProvider {
    public PdfResourceEntry[] getPageEvents(PdfWriter writer);
}
