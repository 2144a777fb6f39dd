/*
 * Records a width for each character key of a PDF mapping. Entries whose value is not a number are
 * skipped. Hex keys are decoded as big-endian UTF-16 and other keys read as Unicode text. The
 * key's first code point, with a surrogate pair combined into one, maps to the integer width in
 * charWidths.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfString;

public class PdfWidthHandler extends PdfEntryHandler {

    public IntTable charWidths = new IntTable(65537);

    @Override
    public void addMapping(PdfString key, PdfObject value) {
        if (!(value instanceof PdfNumber)) {
            return;
        }

        String cmapWidthText;
        if (key.isHexWriting()) {
            cmapWidthText = TextDecoder.decode(key.getBytes(), "UnicodeBigUnmarked");
        } else {
            cmapWidthText = key.toUnicodeString();
        }
        int cmapWidthCode;
        if (ScanImageHelper.isSurrogatePairAt(cmapWidthText, 0)) {
            cmapWidthCode = ScanImageHelper.codePointAt(cmapWidthText, 0);
        } else {
            cmapWidthCode = cmapWidthText.charAt(0);
        }

        // intValue drops any fractional part of the width.
        int width = ((PdfNumber) value).intValue();
        charWidths.put(cmapWidthCode, width);
    }
}
