/*
 * A tip dialog built on BaseDialog. The base style hooks are routed to styleBody,
 * styleConfirmButton and styleHint, which subclasses can override. maxHeight caps the message
 * view, and contentVisibility is applied after the base binds the texts. The setters return this
 * so calls can be chained. On confirm, the Runnable given to onConfirm runs first, then the base
 * handling decides what happens.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The scanner's tip dialog: title, body, cancel and confirm. Subclasses style the views and lay
 * out the window.
 */
public class DialogBuilder extends BaseDialog {
    /** Told of the confirm button; answering true closes the dialog. */
    public static class OnConfirmListener extends DialogCallback {
    }

    /**
     * When set, it replaces the base callback that dialogCallback returns.
     */
    public OnConfirmListener onConfirmListener;
    public Runnable onConfirm;
    /** Largest height of the body in pixels; 0 for no limit. */
    public int maxHeight;
    public int contentVisibility = View.VISIBLE;

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_tip;
    }

    /**
     * setWindowLayout delegates here, so a subclass that overrides this method changes the window
     * layout.
     */
    public void applyWindowLayout() {
        super.setWindowLayout();
    }

    @Override
    public void setWindowLayout() {
        applyWindowLayout();
    }

    public void styleBody(TextView body) {
    }

    public void styleConfirmButton(TextView confirm) {
    }

    public void styleHint(TextView hint) {
    }

    @Override
    public void styleMessage(TextView textView) {
        styleBody(textView);
        // A value of 0 or less leaves the body height unbounded.
        if (maxHeight > 0) {
            textView.setMaxHeight(maxHeight);
        }
    }

    @Override
    public void stylePositiveButton(TextView textView) {
        styleConfirmButton(textView);
    }

    @Override
    public void styleNegativeButton(TextView textView) {
        // The negative (cancel) button is styled through styleHint.
        styleHint(textView);
    }

    @Override
    public void bindTexts() {
        super.bindTexts();
        // messageView may be null, so the visibility is set only when it exists. GONE or INVISIBLE
        // hides the body while the title stays.
        if (messageView != null) {
            messageView.setVisibility(contentVisibility);
        }
    }

    @Override
    public DialogBuilder setContent(CharSequence title, CharSequence message) {
        super.setContent(title, message);
        return this;
    }

    @Override
    public DialogBuilder setTitleText(CharSequence title) {
        super.setTitleText(title);
        return this;
    }

    @Override
    public DialogBuilder setMessageText(CharSequence message) {
        super.setMessageText(message);
        return this;
    }

    @Override
    public DialogBuilder setSingleButton() {
        super.setSingleButton();
        return this;
    }

    public DialogBuilder setButtonTexts(String cancel, String confirm) {
        setCancelText(cancel);
        setConfirmText(confirm);
        return this;
    }

    /** Runs the action when confirm is pressed. */
    public DialogBuilder onConfirm(Runnable action) {
        this.onConfirm = action;
        return this;
    }

    @Override
    public DialogCallback dialogCallback() {
        return onConfirmListener != null ? onConfirmListener : super.dialogCallback();
    }

    @Override
    public boolean onConfirmClick(View v) {
        // The action runs before the base handling, whether or not the dialog closes afterwards.
        if (onConfirm != null) {
            onConfirm.run();
        }
        return super.onConfirmClick(v);
    }
}
