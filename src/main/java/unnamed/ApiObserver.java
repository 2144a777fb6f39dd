package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands an ASR answer to an {@link ApiCallback}: code "200" is a success with the result, any
 * other code an error with the message.
 *
 * @param <T> the result type
 */
public class ApiObserver<T> implements Observer<HttpResultEntity<T>> {
    public final ApiCallback callback;

    public ApiObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onStart();
        callback.onSubscribe(d);
    }

    @Override
    public void onNext(HttpResultEntity<T> response) {
        if ("200".equals(response.getCode())) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e.getMessage());
        callback.onFinish();
    }

    @Override
    public void onComplete() {
        callback.onComplete();
        callback.onFinish();
    }
}
