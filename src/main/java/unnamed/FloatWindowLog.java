/*
 * Thin wrappers that write debug and error messages to Logcat under the "FloatWindow" tag.
 */
package unnamed;

import android.util.Log;

public class FloatWindowLog {
    public static void logDebug(String str) {
        Log.d("FloatWindow", str);
    }

    public static void logError(String str) {
        Log.e("FloatWindow", str);
    }
}
