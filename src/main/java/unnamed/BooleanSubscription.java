package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Action0;
import rx.Subscription;

/**
 * Subscription that holds its unsubscribe action in an AtomicReference.
 */
public final class BooleanSubscription
implements Subscription {

    /**
     * A null action means nothing runs on unsubscribe; EMPTY_ACTION marks the subscription as
     * unsubscribed.
     */
    public final AtomicReference<Action0> action;

    /**
     * Starts subscribed with no action, so isUnsubscribed is false until unsubscribe is called.
     */
    public BooleanSubscription() {
        action = new AtomicReference<Action0>();
    }

    public BooleanSubscription(Action0 argFn) {
        action = new AtomicReference<Action0>(argFn);
    }

    //-- Helpers ----------------------------------------------------

    /**
     * Empty action that marks an unsubscribed BooleanSubscription.
     */
    public static final Action0 EMPTY_ACTION =
        new Action0() {
            @Override
            public void call() { }
        };

    public static BooleanSubscription create(Action0 argFn) {
        return new BooleanSubscription(argFn);
    }


    //-- Subscription (and helpers) ---------------------------------

    /**
     * Tells whether this Subscription is unsubscribed already; that is, it
     * holds an empty (noop) action, instead of callable fn.
     */
    @Override
    public boolean isUnsubscribed() {
        return action.get() == EMPTY_ACTION;
    }

    /**
     * Unsubscribing is idempotent operation: only the first invocation
     * replaces the fn with empty action and calls the function.
     */
    @Override
    public void unsubscribe() {
        // This read skips the atomic swap once the subscription is already unsubscribed.
        if (action.get() != EMPTY_ACTION) {
            Action0 unsubFn = action.getAndSet(EMPTY_ACTION);
            // Only the caller that swapped out a real action runs it
            if (unsubFn != null && EMPTY_ACTION != unsubFn) {
                unsubFn.call();
            }
        }
    }

}
