package unnamed;

import android.util.Log;

/**
 * Debug logging of the program to logcat; the spellings the code uses all log at debug level,
 * {@link #info} at info level.
 */
public final class LogUtil {
    public static String defaultTag = "LogUtil";

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
