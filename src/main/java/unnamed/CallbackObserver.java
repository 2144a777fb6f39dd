package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.HttpResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an ASR request that hands the outcome to the listener callbacks: the result of a
 * "200" reply to onSuccess, any other reply's message or a failure to onError, the subscription
 * to onProgress.
 */
public class CallbackObserver<T> extends EmptyListener<T> implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
        onProgress(d);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        if (!(response instanceof HttpResultEntity)) {
            onSuccess((T) response);
            return;
        }
        HttpResultEntity<T> result = (HttpResultEntity<T>) response;
        if ("200".equals(result.getCode())) {
            onSuccess(result.getResult());
        } else {
            onError(TextUtils.isEmpty(result.getMessage()) ? "请求失败" : result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(TextUtils.isEmpty(e.getMessage()) ? "网络异常" : e.getMessage());
        onStop();
    }

    @Override
    public void onComplete() {
        onStop();
    }
}
