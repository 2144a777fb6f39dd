/*
 * OkHttp callback for one file of a multi-file upload. uploadFiles creates a new instance per
 * request, but every instance from one batch receives the same counters, result list, result
 * holder and dialog, so the batch's end can be judged across them. Both outcomes are posted to the
 * UI thread as runnables, and the shared counters are only changed there.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Dialog;

import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.utils.OkHttpCallBack;

import java.util.List;

import okhttp3.Call;

/**
 * 上传回调
 */
public class UploadCallback extends OkHttpCallBack {
    public final WebViewActivity activity;
    /**
     * Single-element arrays serve as mutable int counters shared by every callback of the same
     * batch.
     */
    public final int[] completedCount;
    public final UploadShykFiles files;
    public final Dialog dialog;
    public final int[] successCount;
    public final List uploadedFiles;
    public final UploadShykFiles resultFiles;

    public UploadCallback(WebViewActivity activity, int[] completedCount, UploadShykFiles files, Dialog dialog, int[] successCount, List uploadedFiles, UploadShykFiles resultFiles) {
        this.activity = activity;
        this.completedCount = completedCount;
        this.files = files;
        this.dialog = dialog;
        this.successCount = successCount;
        this.uploadedFiles = uploadedFiles;
        this.resultFiles = resultFiles;
    }

    @Override
    public void onError(Call call, Exception e) {
        activity.runOnUiThread(new UploadFailureRunnable(this, e));
    }

    @Override
    public void onResponse(Object response) {
        activity.runOnUiThread(new UploadResponseRunnable(this, response));
    }
}
