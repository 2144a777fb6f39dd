/*
 * Builds a label string from text, a PDF font and two floats.
 */
package unnamed;

import com.itextpdf.text.pdf.BaseFont;

public interface LabelProvider {
    String createLabel(String str, BaseFont fontStyle, float f, float f2);

    String getName();
}
