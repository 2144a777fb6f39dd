/*
 * Limits an edit to TextLengthUtils.MAX_LENGTH units by cutting the inserted text at the first
 * character that would pass the limit.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps input within {@link TextLengthUtils#MAX_LENGTH} units, a Chinese character counting 2.
 */
public class ChineseLengthFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int units = 0;
        for (int i = 0; i < dest.length(); i++) {
            // Characters in [dstart, dend) are being replaced, so only the rest of the old text
            // counts.
            if (i < dstart || i >= dend) {
                units += TextLengthUtils.unitsOf(dest.charAt(i));
            }
        }
        for (int i = start; i < end; i++) {
            units += TextLengthUtils.unitsOf(source.charAt(i));
            if (units > TextLengthUtils.MAX_LENGTH) {
                // Keeps the inserted text up to, but not including, the character that crossed the
                // limit.
                return source.subSequence(start, i);
            }
        }
        // Null tells Android to accept the edit as typed.
        return null;
    }
}
