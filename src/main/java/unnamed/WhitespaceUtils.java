/*
 * Treats a character as whitespace when either Character.isWhitespace or isSpaceChar accepts it,
 * so no-break spaces count too.
 */
package unnamed;

public class WhitespaceUtils {
    public WhitespaceUtils() {
    }

    public static final boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
