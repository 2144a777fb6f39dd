package com.chinamobile.qt.partybuidmeeting.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zhongqizhihui.dangjianyun.newtest.R;

import unnamed.ConfirmListener;

/**
 * Centered popup with a single confirm button and an optional message.
 */
public class CustomFullScreenOneButtonPopup extends CenterPopupView implements View.OnClickListener {
    public ConfirmListener confirmListener;
    public TextView confirmButton;
    public TextView contentText;
    public String content;

    public CustomFullScreenOneButtonPopup(Context context) {
        super(context);
    }

    /**
     * Read only when the views are bound in onCreate(), so it must be set before the popup is shown.
     */
    public CustomFullScreenOneButtonPopup setContent(String content) {
        this.content = content;
        return this;
    }



    @Override
    public void onClick(View v) {
        // The listener is called only when one is set; either way the popupInfo.autoDismiss check below still runs.
        if (v.getId() == R.id.full_screen_onebtn_confirm) {
            if (confirmListener != null) {
                dismiss();
                confirmListener.onConfirm();
            }
            // After the listener branch this can call dismiss() a second time.
            if (popupInfo.autoDismiss) {
                dismiss();
            }

        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        confirmButton = findViewById(R.id.full_screen_onebtn_confirm);
        contentText = findViewById(R.id.full_screen_one_btn_tv);
        confirmButton.setOnClickListener(this);
        // Null or empty content hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setVisibility(GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

    }


    public CustomFullScreenOneButtonPopup setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.full_screen_one_button_dialog;
    }
}
