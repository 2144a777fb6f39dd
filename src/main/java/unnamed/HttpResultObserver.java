/*
 * Turns an Rx stream of HttpResultEntity into HttpResultListener steps: onSubscribe then onStart
 * on subscription, onSuccess or onError for each item, and onFinish when the stream ends.
 */
package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps an {@link HttpResultEntity}: code "200" gives its result, any other code its message.
 */
public class HttpResultObserver<T> implements Observer<HttpResultEntity<T>> {
    private final HttpResultListener<T> listener;

    public HttpResultObserver(HttpResultListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        listener.onSubscribe(d);
        listener.onStart();
    }

    @Override
    public void onNext(HttpResultEntity<T> response) {
        // The code is compared as text; a non-200 item calls onError but not onFinish, which comes
        // only when the stream completes or fails.
        if ("200".equals(response.getCode())) {
            listener.onSuccess(response.getResult());
        } else {
            listener.onError(response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(e.getMessage());
        listener.onFinish();
    }

    @Override
    public void onComplete() {
        listener.onFinish();
    }
}
