/*
 * Packs a color into one int: alpha in the top byte, then red, green and blue. Float constructors
 * take 0 to 1 and int constructors take 0 to 255, and every constructor ends in setRgba, which
 * rejects any component outside 0 to 255. equals and hashCode both use only the packed int.
 */
package unnamed;

import com.itextpdf.text.error_messages.MessageLocalization;

public class RgbColor {
    public int argb;

    public static final RgbColor WHITE = new RgbColor(255, 255, 255, 255);
    public static final RgbColor BLACK;

    static {
        new RgbColor(192, 192, 192, 255);
        new RgbColor(128, 128, 128, 255);
        new RgbColor(64, 64, 64, 255);
        BLACK = new RgbColor(0, 0, 0, 255);
        new RgbColor(255, 0, 0, 255);
        new RgbColor(255, 175, 175, 255);
        new RgbColor(255, 200, 0, 255);
        new RgbColor(255, 255, 0, 255);
        new RgbColor(0, 255, 0, 255);
        new RgbColor(255, 0, 255, 255);
        new RgbColor(0, 255, 255, 255);
        new RgbColor(0, 0, 255, 255);
    }

    public RgbColor(float r, float g, float b) {
        this(r, g, b, 1f);
    }

    public RgbColor(float r, float g, float b, float a) {
        // Each component is scaled and rounded by adding 0.5 and truncating. For example, 0.5
        // gives 128 and 1.0 gives 255, while 1.1 gives 281 and throws. A small negative such as
        // -0.001 truncates to 0 and passes.
        this((int) (r * 255 + 0.5), (int) (g * 255 + 0.5), (int) (b * 255 + 0.5), (int) (a * 255 + 0.5));
    }

    public RgbColor(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public RgbColor(int r, int g, int b, int a) {
        setRgba(r, g, b, a);
    }

    public int getRed() {
        return (argb >> 16) & 0xff;
    }

    public int getGreen() {
        return (argb >> 8) & 0xff;
    }

    public int getBlue() {
        return (argb >> 0) & 0xff;
    }

    /**
     * Throws IllegalArgumentException, with a message looked up through MessageLocalization.
     */
    public static void checkRange(int color) {
        if (color < 0 || color > 255) {
            throw new IllegalArgumentException(MessageLocalization.getMessage("color.value.outside.range.0.255"));
        }
    }

    public void setRgba(int r, int g, int b, int a) {
        checkRange(r);
        checkRange(g);
        checkRange(b);
        checkRange(a);
        // For example, opaque red (255, 0, 0, 255) packs to 0xFFFF0000.
        argb = 	((0xff & r) << 16) |
                ((0xff & a) << 24) |
                ((0xff & g) << 8) |
                ((0xff & b) << 0);
    }

    @Override
    public boolean equals(Object o) {
        // Colors with the same packed value are equal however they were built, so new RgbColor(1f,
        // 1f, 1f) equals WHITE.
        if (!(o instanceof RgbColor)) return false;
        RgbColor color = (RgbColor) o;
        return color.argb == this.argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    public String toString() {
        // Opaque colors have the sign bit set, so they print negative. For example, 0xFFFF0000
        // prints as "Color value[-10000]".
        return "Color value[" + Integer.toString(argb, 16) + "]";
    }
}
