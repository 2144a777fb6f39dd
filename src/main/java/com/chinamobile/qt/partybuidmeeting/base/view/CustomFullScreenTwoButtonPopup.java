/*
 * A centered XPopup dialog with a message and confirm and cancel buttons. The message, confirm
 * label and listeners are given through chained setters before the popup is shown. onCreate binds
 * the views, hides the message when it is empty, and uses the label 确定 when no confirm text was
 * set. onClick sends each button to its listener and dismisses the popup as described below.
 */
package com.chinamobile.qt.partybuidmeeting.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zhongqizhihui.dangjianyun.newtest.R;

import unnamed.CancelListener;
import unnamed.ConfirmListener;

public class CustomFullScreenTwoButtonPopup extends CenterPopupView implements View.OnClickListener {
    public CancelListener cancelListener;
    public ConfirmListener confirmListener;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView contentText;
    public String content;
    public String confirmText;

    public CustomFullScreenTwoButtonPopup(Context context) {
        super(context);
    }

    /**
     * Read only in onCreate, so it must be set before the popup is shown.
     */
    public CustomFullScreenTwoButtonPopup setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The order is confirm first and cancel second. Either may be null, since onClick skips a null
     * listener.
     */
    public CustomFullScreenTwoButtonPopup setListeners(ConfirmListener confirmListener, CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Cancel always calls dismiss() after its optional listener. Confirm calls it only when popupInfo.autoDismiss
        // holds.
        if (v.getId() == R.id.full_screen_twobtn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.full_screen_twobtn_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            // autoDismiss comes from the popup's PopupInfo configuration. When it is false the
            // popup stays open after confirm unless the listener dismisses it.
            if (popupInfo.autoDismiss) {
                dismiss();
            }

        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        confirmButton = findViewById(R.id.full_screen_twobtn_confirm);
        cancelButton = findViewById(R.id.full_screen_twobtn_cancel);
        contentText = findViewById(R.id.full_screen_two_btn_tv);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so unset content leaves the text view GONE
        // and taking no space.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText("确定");
        }

    }

    @Override
    public void onShow() {
        super.onShow();

    }


    /**
     * Like setContent, this only takes effect if set before the views are bound in onCreate().
     */
    public CustomFullScreenTwoButtonPopup setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        // CenterPopupView inflates this layout, and it must contain the three ids looked up in
        // onCreate, since each found view is used without a null check.
        return R.layout.full_screen_two_button_dialog;
    }
}
