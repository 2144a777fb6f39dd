/*
 * Holds one iText PDF resource as its name, indirect reference and object value, all set by the
 * constructor.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;

public class PdfResourceEntry {

	public PdfName name;

	public PdfIndirectReference reference;

	public PdfObject value;

	public PdfResourceEntry(PdfName name, PdfIndirectReference reference,
			PdfObject value) {
		this.name = name;
		this.reference = reference;
		this.value = value;
	}
}
