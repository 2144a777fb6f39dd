/*
 * Adapts RxJava observers and subscribers into Subscriber instances that forward each completed,
 * error and next signal unchanged to the wrapped target.
 */
package unnamed;

import rx.Subscriber;
import rx.Observer;
import rx.observers.Observers;

public final class SubscriberWrappers {

    public static <T> Subscriber<T> wrapSubscriber(final Subscriber<? super T> t) {
        // Passing t to the constructor shares t's subscription list, so unsubscribing the wrapper
        // also unsubscribes t.
        return new Subscriber<T>(t) {
            @Override
            public void onCompleted() {
                t.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                t.onError(e);
            }

            @Override
            public void onNext(T value) {
                t.onNext(value);
            }
        };
    }


    public static <T> Subscriber<T> empty() {
        // Builds a subscriber from the empty observer, so next and completed signals are
        // discarded.
        return toSubscriber(Observers.<T>empty());
    }


    public static <T> Subscriber<T> toSubscriber(final Observer<? super T> o) {
        // Unlike wrapSubscriber, this subscriber gets its own subscription list and forwards only
        // the three signals.
        return new Subscriber<T>() {

            @Override
            public void onCompleted() {
                o.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                o.onError(e);
            }

            @Override
            public void onNext(T t) {
                o.onNext(t);
            }
        };
    }

}
