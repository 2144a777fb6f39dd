package unnamed;

import android.app.Application;

import com.chinamobile.qt.partybuidmeeting.utils.LocalFileUncaughtExceptionHandler;

import java.io.File;
import java.util.Arrays;

/**
 * One-time start-up work of the application: keeps the crash log folder to the newest logs.
 */
public class AppInitializer {
    private static final int KEPT_CRASH_LOGS = 10;
    private static AppInitializer instance;
    public Application application;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        File[] logs = LocalFileUncaughtExceptionHandler.getCrashDir(application).listFiles();
        if (logs != null && logs.length > KEPT_CRASH_LOGS) {
            // names carry the time, so name order is age order
            Arrays.sort(logs);
            for (int i = 0; i < logs.length - KEPT_CRASH_LOGS; i++) {
                logs[i].delete();
            }
        }
    }
}
