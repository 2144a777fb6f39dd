/*
 * ContentDialog whose view is a three-button tip layout showing a fixed confirmation text.
 * inflateView must run before the dialog is created, because onCreateDialog reads contentView2.
 * Each button gets its listener or is removed when none is set.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.LayoutRes;
import unnamed.ViewIds2;

public class ThreeTipDialog extends ContentDialog {

    public View contentView2;
    public View.OnClickListener negativeListener;
    public View.OnClickListener neutralListener;
    public View.OnClickListener positiveListener;

    public ThreeTipDialog inflateView(Context mContext) {
        contentView2 = LayoutInflater.from(mContext).inflate(LayoutRes.cls_dialog_three_tip, null);
        // The view starts hidden, and nothing in this class makes it visible.
        contentView2.setVisibility(View.INVISIBLE);
        return this;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView content = contentView2.findViewById(ViewIds2.tv_content);
        content.setText("此操作将会丢失已拍摄图片，是否确认放弃这些图片?");

        builder.setView(contentView2);
        // Because the dialog is not cancelable, the back key and outside touches do not dismiss
        // it.
        final Dialog dialog = builder.setCancelable(false).create();
        // A null listener removes that button from the layout with GONE, instead of leaving a
        // button that does nothing.
        if (negativeListener != null)
            contentView2.findViewById(ViewIds2.bt_negative).setOnClickListener(negativeListener);
        else
            contentView2.findViewById(ViewIds2.bt_negative).setVisibility(View.GONE);
        if (neutralListener != null)
            contentView2.findViewById(ViewIds2.bt_neutral).setOnClickListener(neutralListener);
        else
            contentView2.findViewById(ViewIds2.bt_neutral).setVisibility(View.GONE);
        if (positiveListener != null)
            contentView2.findViewById(ViewIds2.bt_positive).setOnClickListener(positiveListener);
        else
            contentView2.findViewById(ViewIds2.bt_positive).setVisibility(View.GONE);
        // The transparent window background leaves only the inflated layout drawn, and gravity
        // centres it on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
