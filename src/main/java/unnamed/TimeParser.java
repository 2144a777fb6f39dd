package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds and parses date texts with a pattern.
 */
public final class TimeParser {
    private TimeParser() {
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Epoch milliseconds of the text, or 0 when it is empty or does not fit the pattern. */
    public static long parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
