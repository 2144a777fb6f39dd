package unnamed;

import rx.functions.Action0;
import rx.Scheduler;
import rx.exceptions.Exceptions;

/**
 * An action that sleeps until the given time and then runs the wrapped action
 * unless the worker has been unsubscribed.
 */
public class DelayedAction implements Action0 {
    public final Action0 action;
    public final Scheduler.Worker worker;
    /**
     * An absolute time on the worker's clock, not a duration. The sleep is this minus
     * worker.now(), and a time already reached skips the sleep.
     */
    public final long delayMillis;

    public DelayedAction(Action0 action, Scheduler.Worker worker, long delayMillis) {
        this.action = action;
        this.worker = worker;
        this.delayMillis = delayMillis;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        long delay = delayMillis - worker.now();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing as unchecked, so callers can still
                // see the interrupt.
                Thread.currentThread().interrupt();
                Exceptions.propagate(e);
            }
        }
        // might've been unsubscribed while waiting
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
