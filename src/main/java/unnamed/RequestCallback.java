package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Outcome of one request of the dispatch views, as handed on by {@link RequestObserver}: the
 * subscription, the result of a "200" reply, the message of any other reply or failure, the
 * request disposed before it ended, and the end of the request.
 */
public interface RequestCallback<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(String msg);

    void onCancel();

    void onFinish();
}
