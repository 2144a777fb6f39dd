package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Callbacks of a running request or recognition session: started, a result, an error text,
 * stopped, and the subscription.
 */
public interface ResultListener<T> {
    void onStart();

    void onSuccess(T result);

    void onError(String msg);

    void onStop();

    /** The request's subscription, for disposing it with its screen. */
    default void onProgress(Disposable d) {
    }
}
