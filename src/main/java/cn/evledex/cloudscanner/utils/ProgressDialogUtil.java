/*
 * Owns one ProgressDialog built from the given Context and shows, hides or refreshes it,
 * swallowing exceptions from show and dismiss. The message field keeps the last text set through
 * the constructor or showProgressDialog(String), which is what invalidateProgressDialog
 * redisplays. A delayed show waits 200 ms and is cancelled by hiddenProgressDialog through the
 * shared isDelayEnd flag, so a hide within that window prevents the dialog from appearing.
 */
package cn.evledex.cloudscanner.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import unnamed.StringResourceIds;

public class ProgressDialogUtil {
    private ProgressDialog progressDialog = null;
    private Context mContext = null;
    /**
     * True when no delayed show is pending; the delayed path sets it false, and both hide and the
     * delay callback set it back to true.
     */
    private boolean isDelayEnd = true;
    private String message;

    public ProgressDialogUtil(Context context) {
        this.mContext = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        message = context.getString(StringResourceIds.loading);
        progressDialog.setMessage(message);
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    /**
     * 显示 loading 对话框
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                // This overload uses fixed text and does not update message, so a later invalidate
                // shows the previously remembered text instead.
                progressDialog.setMessage("正在加载中...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 loading 对话框 设置对话框的文字信息
     *
     * @param msg 提示信息
     */
    public void showProgressDialog(String msg) {
        try {
            if (progressDialog != null) {
                if (!TextUtils.isEmpty(msg)) {
                    message = msg;
                    progressDialog.setMessage(msg);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delayShowProgressDialog() {
        delayShowProgressDialog(mContext.getString(StringResourceIds.loading));
    }

    public void delayShowProgressDialog(final String msg) {
        // Only one delayed show runs at a time; calls made while one is pending are dropped,
        // whatever their text.
        if (isDelayEnd == false) {
            return;
        }
        isDelayEnd = false;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. If hiddenProgressDialog runs within 200 ms, isDelayEnd is already true and
        // nothing is shown.
        new Handler().postDelayed(() -> {
            if (!isDelayEnd) {
                showProgressDialog(msg);
            }
            isDelayEnd = true;
        }, 200);
    }

    /**
     * 隐藏 loading 对话框
     */
    public void hiddenProgressDialog() {
        isDelayEnd = true;
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框显示中时将其隐藏，再以当前提示信息重新显示
     */
    public void invalidateProgressDialog() {
        // Does nothing unless the dialog is visible; otherwise it dismisses and re-shows with the
        // remembered message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            showProgressDialog(message);
        }
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
