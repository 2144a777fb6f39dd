package com.chinamobile.qt.partybuidmeeting.http.tool;

import rx.Subscriber;
import unnamed.LogUtil;

/**
 * Subscriber whose callbacks do nothing unless overridden; errors are logged.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.log("DefaultSubscriber", "onError " + e);
    }

    @Override
    public void onNext(T t) {
    }
}
