/*
 * Factory for Subscription objects: a shared, already-unsubscribed empty one, and one built from
 * an unsubscribe action.
 */
package unnamed;

import rx.functions.Action0;
import rx.Subscription;

public final class Subscriptions {

    /**
     * One instance serves every empty() call; it always reports unsubscribed and its unsubscribe
     * does nothing.
     */
    public static final EmptySubscription EMPTY = new EmptySubscription();


    public static Subscription empty() {
        return EMPTY;
    }

    public static Subscription create(Action0 unsubscribe) {
        return BooleanSubscription.create(unsubscribe);
    }

    public static final class EmptySubscription implements Subscription {

        public EmptySubscription() {
        }

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {

        }
    }

}
