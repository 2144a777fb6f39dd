/*
 * Runs on the UI thread when the last file's server reply mentions a token. It closes the batch's
 * shared loading dialog and asks the user to log in again.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;

import unnamed.ToastUtil2;
/**
 * 当token过期时的处理
 */
public class TokenExpiredRunnable implements Runnable {
    public final UploadResponseRunnable responseRunnable;

    public TokenExpiredRunnable(UploadResponseRunnable responseRunnable) {
        this.responseRunnable = responseRunnable;
    }

    @Override
    public void run() {
        WeiboDialogUtils.closeDialog(responseRunnable.callback.dialog);
        ToastUtil2.get(responseRunnable.callback.activity).show("token已过期,请重新登录");
    }
}
