/*
 * A Rationale for a File permission request that shows a non-cancelable confirm dialog explaining
 * why the install-unknown-apps permission is needed. Confirming resumes the request through
 * executor.execute(), and cancelling aborts it through executor.cancel().
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import java.io.File;

import unnamed.CancelListener;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.Rationale;
import unnamed.RequestExecutor;

public class InstallRationale implements Rationale<File> {

    @Override
    public void showRationale(Context context, File data, final RequestExecutor executor) {
        // A null context falls back to the top activity, so the dialog still has a window to
        // attach to.
        new ConfirmDialog.Builder(context == null ? MyApplication.getTopActivity() : context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .asConfirm("权限申请", "安装未知应用权限是必须的，否则无法更新", "取消", "确认", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        executor.execute();
                    }
                }, new CancelListener() {
                    @Override
                    public void onCancel() {
                        executor.cancel();

                    }
                }, false)
                .show();
    }
}
