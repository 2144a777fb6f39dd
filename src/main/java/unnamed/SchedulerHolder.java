package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerHolder {
    public static final AtomicReference<SchedulerHolder> instance = new AtomicReference<SchedulerHolder>();
    public final Scheduler ioScheduler;
    public final Scheduler computationScheduler;
    public final Scheduler trampolineScheduler;

    /**
     * Each scheduler comes from the plugin hook when it returns non-null; otherwise the matching
     * default is used.
     */
    public SchedulerHolder() {
        // allow override with plugin
        SchedulersHook plugin = PluginHolder.getInstance().getSchedulersHook();
        Scheduler schedulerOnIo = plugin.getIoScheduler();
        if (schedulerOnIo != null) {
            ioScheduler = schedulerOnIo;
        } else {
            ioScheduler = SchedulersHook.defaultIoScheduler();
        }
        Scheduler schedulersOnComputation = plugin.getComputationScheduler();
        if (schedulersOnComputation != null) {
            computationScheduler = schedulersOnComputation;
        } else {
            computationScheduler = SchedulersHook.defaultComputationScheduler();
        }
        Scheduler schedulersOnTrampoline = plugin.getTrampolineScheduler();
        if (schedulersOnTrampoline != null) {
            trampolineScheduler = schedulersOnTrampoline;
        } else {
            trampolineScheduler = SchedulersHook.defaultTrampolineScheduler();
        }
    }

    /**
     * Only schedulers that implement Shutdownable are shut down; the others are left as they are.
     */
    public synchronized void shutdown2() {
        if (ioScheduler instanceof Shutdownable) {
            ((Shutdownable) ioScheduler).shutdown();
        }
        if (computationScheduler instanceof Shutdownable) {
            ((Shutdownable) computationScheduler).shutdown();
        }
        if (trampolineScheduler instanceof Shutdownable) {
            ((Shutdownable) trampolineScheduler).shutdown();
        }
    }

    public static Scheduler io() {
        return SchedulerWrapper.onIoScheduler(getInstance().ioScheduler);
    }

    /**
     * Lazy singleton without locks. Racing threads may each build a holder, but only the one
     * stored by compareAndSet is returned. The losers shut theirs down so their schedulers are
     * released.
     */
    public static SchedulerHolder getInstance() {
        for (;;) {
            SchedulerHolder current = instance.get();
            if (current != null) {
                return current;
            }
            current = new SchedulerHolder();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
            current.shutdown2();
        }
    }

    public static Scheduler computation() {
        return SchedulerWrapper.onComputationScheduler(getInstance().computationScheduler);
    }

    public static Scheduler trampoline() {
        return TrampolineScheduler.INSTANCE;
    }
}
