/*
 * Builds, shows and returns a modal loading dialog whose message sits in an inflated layout, and
 * closes such a dialog. The caller keeps the returned dialog and later passes it to closeDialog.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhongqizhihui.dangjianyun.newtest.R;

/**
 * Small modal loading dialog with a message.
 */
public class WeiboDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.weibo_loading_dialog, null);
        ((TextView) view.findViewById(R.id.weibo_loading_tip)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // Neither the back key nor a touch outside closes it, so the caller must close it through
        // closeDialog or dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null dialog or one no longer showing is ignored, so calling this twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
