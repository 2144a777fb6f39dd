/*
 * Pairs an iText BaseFont with a point size and a scale factor, turns glyph widths into text
 * widths, and offers a Helvetica 12-point default.
 */
package unnamed;

import com.itextpdf.text.pdf.BaseFont;

import com.itextpdf.text.ExceptionConverter;

public class FontSpec implements Comparable<FontSpec> {
    public BaseFont font;
    public float fontSize;
    public float scale = 1.0f;
    public FontSpec(BaseFont font, float fontSize) {
        this.fontSize = fontSize;
        this.font = font;
    }

    /**
     * font.getWidth gives the glyph width in thousandths of the font size, so a 500-unit glyph at
     * 12 points and scale 1 measures 500 * 0.001 * 12 = 6.0.
     */
    public float getCharWidth(final int character){
        return font.getWidth(character) * 0.001f * fontSize * scale;
    }

    @Override
    public int compareTo (final FontSpec other) {
        // Gives -1 for null, 1 when the fonts are different objects, 2 when only the sizes differ
        // and 0 otherwise; scale is not compared.
        if (other == null) return -1;
        try {
            if (this.font != other.font) return 1;
            if (this.fontSize != other.fontSize) return 2;
        }
        catch (final ClassCastException e) {
            return -2;
        }
        return 0;
    }

    public BaseFont getFont() {
        return this.font;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static FontSpec createDefaultFont(){
        try {
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false, true, null, null, false);
            return new FontSpec(bf, 12f);
        }catch (Exception e){
            // Checked exceptions from createFont leave wrapped in ExceptionConverter, so callers
            // need no throws clause.
            throw new ExceptionConverter(e);
        }
    }
}
