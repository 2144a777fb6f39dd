/*
 * Per-font bookkeeping for PDF output: holds a font's name, indirect reference and the working
 * structures the constructor picks from the font's type.
 */
package unnamed;

import com.itextpdf.text.pdf.BaseFont;

import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;

import java.util.HashMap;

public class PdfObjectHolder
{
	public boolean needsWrite;
	public boolean isIndirect;
	public int type;
	
	public PdfName name;
	public PdfIndirectReference reference;
	
	public BaseFont pdfObject;
	public CjkFont stream;
	public byte[] data;
	public UnicodeTrueTypeFont dictionary;
	public IntHashtable array;
	public HashMap<Integer,int[]> indexMap;
		
	public PdfObjectHolder(final PdfName name, final PdfIndirectReference reference, final BaseFont pdfObject){
		needsWrite = true;
		this.name = name;
		this.reference = reference;
		this.pdfObject = pdfObject;
		// Type 2 must be a CjkFont and type 3 a UnicodeTrueTypeFont, or the cast throws; types 0
		// and 1 get a 256-entry byte array, and any other type leaves all of these null.
		type = pdfObject.getFontType();

		switch (type)
		{
			case 2:
				array  = new IntHashtable();
				stream = (CjkFont) pdfObject;
				break;
				
			case 3:
				indexMap   = new HashMap<Integer,int[]>();
				dictionary = (UnicodeTrueTypeFont) pdfObject;
				isIndirect = pdfObject.isFontSpecific();
				break;
				
			case 0:
			case 1:
				data = new byte[256];
		}
	}
}
