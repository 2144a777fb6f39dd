/*
 * Holds six shared stream transformers. Each one subscribes the upstream on a particular scheduler
 * and delivers results on MainThreadScheduler.mainThread(). Every transformer is built once in a
 * static field and returned by a generic getter, so repeated calls return the same instance. The
 * getters cast the raw transformer to StreamTransformer<T, T>, which holds because the
 * transformers only change threads and never touch the items. The two executor-backed variants get
 * their threads from ExecutorManager and also move disposal onto IoScheduler.newThread().
 */
package cn.evledex.cloudscanner.utils.executor;

import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.StreamTransformer;

/**
 * Reusable transformers that subscribe on a background scheduler and observe on the main thread.
 */
public class SchedulersCompat {

    /**
     * A shared raw instance that keeps no state, so one object can serve any number of streams of
     * any element type.
     */
    private static final StreamTransformer computationTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream
                            .subscribeOn(IoScheduler.computation())
                            .observeOn(MainThreadScheduler.mainThread());
                }
            };

    /**
     * An unchecked cast of the shared instance, so no transformer is allocated per call.
     */
    public static <T> StreamTransformer<T, T> applyComputationSchedulers() {
        return (StreamTransformer<T, T>) computationTransformer;
    }

    private static final StreamTransformer ioTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream
                            .subscribeOn(IoScheduler.io())
                            .observeOn(MainThreadScheduler.mainThread());
                }
            };

    public static <T> StreamTransformer<T, T> applyIoSchedulers() {
        return (StreamTransformer<T, T>) ioTransformer;
    }

    private static final StreamTransformer newTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream
                            .subscribeOn(IoScheduler.newThread())
                            .observeOn(MainThreadScheduler.mainThread());
                }
            };

    public static <T> StreamTransformer<T, T> applyNewSchedulers() {
        return (StreamTransformer<T, T>) newTransformer;
    }

    /**
     * Subscription goes to the trampoline scheduler, but results are still moved to the main
     * thread.
     */
    private static final StreamTransformer trampolineTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream
                            .subscribeOn(IoScheduler.trampoline())
                            .observeOn(MainThreadScheduler.mainThread());
                }
            };

    public static <T> StreamTransformer<T, T> applyTrampolineSchedulers() {
        return (StreamTransformer<T, T>) trampolineTransformer;
    }

    /**
     * Subscription runs on ExecutorManager.singleThreadExecutor instead of a scheduler factory.
     */
    private static final StreamTransformer singleThreadTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    // unsubscribeOn runs disposal of the upstream on the IoScheduler.newThread()
                    // scheduler rather than on the disposing thread, for example the main thread.
                    return upstream
                            .subscribeOn(IoScheduler.from(ExecutorManager.singleThreadExecutor))
                            .observeOn(MainThreadScheduler.mainThread())
                            .unsubscribeOn(IoScheduler.newThread());
                }
            };

    public static <T> StreamTransformer<T, T> applySingleThreadSchedulers() {
        return (StreamTransformer<T, T>) singleThreadTransformer;
    }

    /**
     * Same arrangement as the single-thread variant, backed by ExecutorManager.eventExecutor.
     */
    private static final StreamTransformer executorTransformer =
            new StreamTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream
                            .subscribeOn(IoScheduler.from(ExecutorManager.eventExecutor))
                            .observeOn(MainThreadScheduler.mainThread())
                            .unsubscribeOn(IoScheduler.newThread());
                }
            };

    public static <T> StreamTransformer<T, T> applyExecutorSchedulers() {
        return (StreamTransformer<T, T>) executorTransformer;
    }
}
