/*
 * Handles an upload that failed before any server reply, on the UI thread. It counts the file as
 * finished and lets the activity decide whether the whole batch has ended.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.LogUtil;

/**
 * 处理上传失败
 */
public class UploadFailureRunnable implements Runnable {
    public final UploadCallback callback;
    public final Exception exception;

    public UploadFailureRunnable(UploadCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        // Incremented before the check, so the last finishing file brings the count up to the
        // batch size.
        callback.completedCount[0]++;
        LogUtil.log("uploadFile onFailure==", "uploadFile onFailure" + exception.toString());
        WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, exception );
    }
}
