/*
 * Tests two chars for equality, with an optional case-insensitive mode.
 */
package unnamed;

public class CharUtils extends WhitespaceUtils {
    public static final boolean equalsIgnoreCase(char c, char c2, boolean z) {
        if (c == c2) {
            return true;
        }
        if (!z) {
            return false;
        }
        char upperCase = Character.toUpperCase(c);
        char upperCase2 = Character.toUpperCase(c2);
        // Both the upper and the lower forms are compared, so a pair that matches only after
        // lowercasing the uppercased chars still counts as equal.
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }
}
