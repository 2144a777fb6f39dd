package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava 2 io scheduler.
 */
public final class WorkerSchedulers {
    private WorkerSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
