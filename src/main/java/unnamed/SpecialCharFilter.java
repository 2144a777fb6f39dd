package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the special chars the dispatch views do not take (&lt; &gt; &amp;, as in
 * BanSpecialCharEditText) from typed or pasted text.
 */
public class SpecialCharFilter implements InputFilter {
    private static final String BANNED = "<>&";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (BANNED.indexOf(c) < 0) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
