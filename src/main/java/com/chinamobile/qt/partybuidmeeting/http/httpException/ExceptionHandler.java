/*
 * Logs a request failure with the simple name of the context's class, then shows a toast chosen by
 * the exception's type, falling back to a general failure message.
 */
package com.chinamobile.qt.partybuidmeeting.http.httpException;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import unnamed.LogUtil;
import unnamed.ToastUtil2;

/**
 * Turns a failed request into a short message for the user.
 */
public class ExceptionHandler {
    private final Context context;

    public ExceptionHandler(Context context) {
        this.context = context;
    }

    public void handleException(Throwable e) {
        // A null throwable logs nothing and shows no toast.
        if (e == null) {
            return;
        }
        LogUtil.log("ExceptionHandler", context.getClass().getSimpleName() + ": " + e);
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException) {
            msg = "数据解析错误";
        } else {
            // Any other type ends here, such as the IOException raised for a non-2xx HTTP status.
            msg = "请求失败";
        }
        ToastUtil2.getInstance().showToast(msg);
    }
}
