/*
 * Both methods return RxAndroid's main-thread scheduler, for observeOn calls that must deliver on
 * the UI thread.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Android main-thread scheduler (RxAndroid).
 */
public final class MainScheduler {
    private MainScheduler() {
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
