/*
 * Strips characters that break file names from text typed or pasted into a field: it scans the
 * inserted range and keeps only the characters not found in FORBIDDEN.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the chars a file name cannot hold (\ / : * ? " < > | and line breaks).
 */
public class InputCharFilter implements InputFilter {
    private static final String FORBIDDEN = "\\/:*?\"<>|\r\n";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (FORBIDDEN.indexOf(c) < 0) {
                kept.append(c);
            }
        }
        // Returning null accepts the source unchanged. For example, "a/b" keeps 2 of its 3
        // characters, so "ab" replaces it.
        return kept.length() == end - start ? null : kept;
    }
}
