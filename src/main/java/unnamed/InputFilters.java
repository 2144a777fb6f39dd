/*
 * Both factories return lambdas that share one scan. drop walks the inserted range, keeps every
 * character it does not remove, and returns the kept text only when something was removed.
 */
package unnamed;

import android.text.InputFilter;

/**
 * Input filters for text fields.
 */
public final class InputFilters {
    private InputFilters() {
    }

    /** Drops emoji and other characters outside the basic plane. */
    public static InputFilter createEmojiFilter() {
        return (source, start, end, dest, dstart, dend) -> drop(source, start, end, false);
    }

    /** Drops white space. */
    public static InputFilter createSpaceFilter() {
        return (source, start, end, dest, dstart, dend) -> drop(source, start, end, true);
    }

    private static CharSequence drop(CharSequence source, int start, int end, boolean spaces) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Surrogate halves catch every character outside the basic plane. OTHER_SYMBOL catches
            // symbols inside it, such as many emoji.
            boolean remove = spaces ? Character.isWhitespace(c)
                    : Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
            if (remove) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        // Null lets the framework keep the source exactly as typed, spans included.
        return changed ? kept : null;
    }
}
