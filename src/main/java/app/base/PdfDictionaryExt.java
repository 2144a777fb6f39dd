/*
 * PDF dictionary whose mergeDictionary adds keys into an existing sub-dictionary under a name, or
 * stores the given one.
 */
package app.base;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;

public class PdfDictionaryExt extends PdfDictionary {
    public void mergeDictionary(PdfName name, PdfDictionary dict) {
        // An empty input leaves the entry untouched.
        if (dict.size() == 0) return;
        PdfDictionary current = getAsDict(name);
        if (current == null) {
            this.put(name, dict);
        } else {
            current.putAll(dict);
        }
    }

}
