package unnamed;

import rx.Subscriber;
import rx.Observable;

/**
 * Represents an Observable that fires onError with a given exception.
 */
public final class ErrorOnSubscribe<T> implements Observable.OnSubscribe<T> {

    /** The actual exception. */
    public final Throwable error;

    /**
     * Constructor.
     *
     * @param throwable the actual exception.
     */
    public ErrorOnSubscribe(Throwable throwable) {

        this.error = throwable;
    }

    /**
     * Just pass {@code error} to subscriber as is.
     */
    @Override
    public void call(Subscriber<? super T> subscriber) {

    	// Every subscriber gets the same Throwable instance, and this source never signals onNext
    	// or completion.
    	subscriber.onError(error);
    }
}
