/*
 * A ResultListener whose start, success, error, stop and progress callbacks all do nothing, for
 * callers that need no notification.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * 空回调
 */
public class EmptyListener<T> implements ResultListener<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onProgress(Disposable d) {

    }

}
