package unnamed;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.RectangleReadOnly;

/**
 * Provides predefined sizes of pages
 */
public class PageSizes {
    /** 595 x 842 pt : A4 paper */
    public static final Rectangle A4 = new RectangleReadOnly(595.0F, 842.0F);

    /** 612 x 792 pt (8.5 x 11"), rotated by 90 degrees */
    private static final Rectangle LETTER = new RectangleReadOnly(612.0F, 792.0F, 90);

    /** 612 x 1008 pt (8.5 x 14"), rotated by 90 degrees */
    private static final Rectangle LEGAL = new RectangleReadOnly(612.0F, 1008.0F, 90);

    /** 595 x 842 pt (A4), rotated by 90 degrees */
    private static final Rectangle A4_ROTATED = new RectangleReadOnly(595.0F, 842.0F, 90);
}
