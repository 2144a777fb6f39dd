package cn.evledex.cloudscanner.utils;

import io.reactivex.observers.DisposableObserver;

/**
 * A DisposableObserver whose subclasses give onNext and onErrorFail; completion needs no handling.
 */
public abstract class SimpleDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onErrorFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onErrorFail(Throwable e);
}
