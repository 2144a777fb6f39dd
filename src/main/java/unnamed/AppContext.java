package unnamed;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Holds the running application for code without a context at hand. The ASR screens set it on
 * creation; otherwise the process's current application is used.
 */
public final class AppContext {
    public static Application application;

    private AppContext() {
    }

    public static Application get() {
        if (application == null) {
            application = ActivityThread.currentApplication();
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
