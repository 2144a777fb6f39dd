package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an ASR request that hands its outcome to a {@link RequestCallback}. The callback
 * gets this observer as the subscription, so disposing it cancels the request and reports
 * onCancel; an error or the end of the request reports onFinish.
 */
public class RequestObserver<T> implements Observer<HttpResultEntity<T>>, Disposable {
    private final RequestCallback<? super T> callback;
    private Disposable upstream;
    private boolean done;

    public RequestObserver(RequestCallback<? super T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        callback.onSubscribe(this);
    }

    @Override
    public void onNext(HttpResultEntity<T> result) {
        if ("200".equals(result.getCode())) {
            callback.onSuccess(result.getResult());
        } else {
            callback.onError(result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        done = true;
        callback.onError(e.getMessage());
        callback.onFinish();
    }

    @Override
    public void onComplete() {
        done = true;
        callback.onFinish();
    }

    @Override
    public void dispose() {
        if (!upstream.isDisposed()) {
            upstream.dispose();
            if (!done) {
                done = true;
                callback.onCancel();
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
