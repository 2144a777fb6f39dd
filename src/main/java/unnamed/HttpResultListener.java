package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Steps of one HTTP request run through {@link HttpResultObserver}.
 */
public interface HttpResultListener<T> {
    void onSubscribe(Disposable d);

    void onStart();

    void onSuccess(T result);

    void onError(String error);

    void onFinish();
}
