package unnamed;

import android.content.Context;

/**
 * Holds the application context for code without a context of its own. ScanImageHelper.getContext()
 * answers from the same holder.
 */
public class ContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException(
                    "ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return appContext;
    }
}
