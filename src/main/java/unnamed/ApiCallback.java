package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Told of an ASR request run through {@link ApiObserver}: start, success with the result, error
 * with the message, then finish.
 */
public interface ApiCallback {
    default void onStart() {
    }

    default void onSubscribe(Disposable disposable) {
    }

    default void onSuccess(Object result) {
    }

    default void onError(String msg) {
    }

    default void onComplete() {
    }

    default void onFinish() {
    }
}
