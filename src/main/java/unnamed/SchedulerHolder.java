/*
 * Lazily creates one shared holder of an io, a computation and a third scheduler. Each comes from
 * the registered RxJavaSchedulersHook or, when the hook returns null, from its default factory.
 * getInstance publishes the holder with compareAndSet, and a thread that loses the race shuts down
 * the schedulers it just built. io and computation pass the stored scheduler through RxJavaHooks.
 * trampoline ignores the holder and returns the shared TrampolineScheduler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaHooks;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.internal.schedulers.TrampolineScheduler;

public final class SchedulerHolder {
    public static final AtomicReference<SchedulerHolder> instance = new AtomicReference<SchedulerHolder>();
    public final Scheduler ioScheduler;
    public final Scheduler computationScheduler;
    public final Scheduler trampolineScheduler;

    public SchedulerHolder() {
        // allow override with plugin
        RxJavaSchedulersHook plugin = RxJavaPlugins.getInstance().getSchedulersHook();
        Scheduler schedulerOnIo = plugin.getIOScheduler();
        if (schedulerOnIo != null) {
            ioScheduler = schedulerOnIo;
        } else {
            ioScheduler = RxJavaSchedulersHook.createIoScheduler();
        }
        Scheduler schedulersOnComputation = plugin.getComputationScheduler();
        if (schedulersOnComputation != null) {
            computationScheduler = schedulersOnComputation;
        } else {
            computationScheduler = RxJavaSchedulersHook.createComputationScheduler();
        }
        // This slot is filled from the new-thread hook and createNewThreadScheduler, and
        // trampoline() never reads it.
        Scheduler schedulersOnTrampoline = plugin.getNewThreadScheduler();
        if (schedulersOnTrampoline != null) {
            trampolineScheduler = schedulersOnTrampoline;
        } else {
            trampolineScheduler = RxJavaSchedulersHook.createNewThreadScheduler();
        }
    }

    /**
     * Only schedulers that implement SchedulerLifecycle are shut down; the others are left as they are.
     */
    public synchronized void shutdown2() {
        if (ioScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) ioScheduler).shutdown();
        }
        if (computationScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) computationScheduler).shutdown();
        }
        if (trampolineScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) trampolineScheduler).shutdown();
        }
    }

    public static Scheduler io() {
        // RxJavaHooks.onIOScheduler may substitute another scheduler, so callers can get something
        // other than the stored field.
        return RxJavaHooks.onIOScheduler(getInstance().ioScheduler);
    }

    public static SchedulerHolder getInstance() {
        // Loops until a holder is published. A null read builds a candidate, and
        // compareAndSet(null, candidate) lets exactly one candidate win.
        for (;;) {
            SchedulerHolder current = instance.get();
            if (current != null) {
                return current;
            }
            current = new SchedulerHolder();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
            // The losing candidate releases its own schedulers, then the loop rereads and returns
            // the winner.
            current.shutdown2();
        }
    }

    public static Scheduler computation() {
        return RxJavaHooks.onComputationScheduler(getInstance().computationScheduler);
    }

    public static Scheduler trampoline() {
        return TrampolineScheduler.INSTANCE;
    }
}
