/*
 * Static wrappers over RxJava 2's Schedulers. io, get, instance and background all return the same
 * shared I/O scheduler. The others pass straight through to the computation, new-thread,
 * trampoline and executor-backed schedulers.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Worker schedulers of RxJava 2 under the names the code calls them by.
 */
public final class IoScheduler {
    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler instance() {
        return Schedulers.io();
    }

    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }

    public static Scheduler newThread() {
        return Schedulers.newThread();
    }

    public static Scheduler trampoline() {
        return Schedulers.trampoline();
    }

    /**
     * Work scheduled on the result runs on the given executor's threads.
     */
    public static Scheduler from(Executor executor) {
        return Schedulers.from(executor);
    }
}
