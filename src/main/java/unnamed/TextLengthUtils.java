package unnamed;

/**
 * Length of input text in display units: a Chinese character counts 2, any other character 1.
 */
public final class TextLengthUtils {
    /** Longest text, in units, that hot words and names may have. */
    public static final int MAX_LENGTH = 20;

    private TextLengthUtils() {
    }

    public static int unitsOf(char c) {
        return c >= 0x4E00 && c <= 0x9FFF ? 2 : 1;
    }

    /** Index of the first character that goes past {@link #MAX_LENGTH}, or -1 when the text fits. */
    public static int findTooLongIndex(String text) {
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += unitsOf(text.charAt(i));
            if (units > MAX_LENGTH) {
                return i;
            }
        }
        return -1;
    }
}
