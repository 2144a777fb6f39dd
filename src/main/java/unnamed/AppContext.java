package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running application for code without a context at hand. The ASR screens set it on
 * creation; otherwise the one found by {@link ScanImageHelper#getContext()} is used.
 */
public final class AppContext {
    public static Application application;

    private AppContext() {
    }

    public static Application get() {
        if (application == null) {
            Context context = ScanImageHelper.getContext();
            application = (Application) context.getApplicationContext();
        }
        return application;
    }

    public static Application getContext() {
        return get();
    }

    public static Application getInstance() {
        return get();
    }
}
