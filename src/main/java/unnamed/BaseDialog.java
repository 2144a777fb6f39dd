/*
 * Tip dialog on top of BaseDialog2. The chained setters store their values and call bindTexts,
 * which only writes to the views once initViews has found them; initViews binds the stored values
 * itself, so setters work before and after the dialog is created. Button presses go through
 * dialogCallback: callback takes precedence over confirmCallback, and with neither set any press
 * closes the dialog. The window width comes from width, then dialogWidth, then wrap content.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A tip dialog: title, message, a cancel and a confirm button. A button calls the callback and
 * the dialog closes when the callback answers true. Subclasses give the layout (with the views
 * tv_title, tv_content, tv_cancel, tv_confirm) and style the views.
 */
public abstract class BaseDialog extends BaseDialog2 {
    /** Told of a button; answering true closes the dialog. */
    public static class DialogCallback {
        /**
         * Both defaults answer true, so a subclass that overrides only one button still lets the
         * other close the dialog.
         */
        public boolean onConfirm() {
            return true;
        }

        public boolean onCancel() {
            return true;
        }
    }

    public DialogCallback callback;
    /**
     * Set by setOnConfirmListener; used only while callback is null.
     */
    public DialogCallback confirmCallback;
    public CharSequence title;
    public CharSequence message;
    public String confirmText;
    public String cancelText;
    public int confirmVisibility = View.VISIBLE;
    public int cancelVisibility = View.VISIBLE;
    public boolean showTitle = true;
    /**
     * 0 keeps the layout's own colour, because bindTexts applies it only when it is non-zero.
     */
    public int confirmColor;
    /** Window width in pixels; 0 wraps the content. */
    public int width;
    /**
     * Used only when width is not positive.
     */
    public int dialogWidth;
    public int minHeight;
    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tip_ast;
    }

    public void styleTitle(TextView textView) {
    }

    public void styleMessage(TextView textView) {
    }

    public void stylePositiveButton(TextView textView) {
    }

    public void styleNegativeButton(TextView textView) {
    }

    public BaseDialog setContent(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
        // Before the dialog is created, bindTexts returns at once; initViews shows the stored
        // texts later.
        bindTexts();
        return this;
    }

    public BaseDialog setTitleAndMessage(CharSequence title, CharSequence message) {
        return setContent(title, message);
    }

    public BaseDialog setMessage(CharSequence title, CharSequence message) {
        return setContent(title, message);
    }

    public BaseDialog setTitleText(CharSequence title) {
        this.title = title;
        bindTexts();
        return this;
    }

    public BaseDialog setMessageText(CharSequence message) {
        this.message = message;
        bindTexts();
        return this;
    }

    public BaseDialog setTitleRes(int titleRes) {
        return setTitleText(getContext().getString(titleRes));
    }

    public BaseDialog setMessageRes(int messageRes) {
        return setMessageText(getContext().getString(messageRes));
    }

    public BaseDialog setConfirmText(String text) {
        this.confirmText = text;
        bindTexts();
        return this;
    }

    public BaseDialog setPositiveText(String text) {
        return setConfirmText(text);
    }

    public BaseDialog setCancelText(String text) {
        this.cancelText = text;
        bindTexts();
        return this;
    }

    public BaseDialog setNegativeText(String text) {
        return setCancelText(text);
    }

    /** Colour of the confirm button's text, a colour resource id. */
    public BaseDialog setConfirmColor(int colorRes) {
        // The resource is turned into a colour value at call time, which needs the dialog's
        // context.
        this.confirmColor = getContext().getResources().getColor(colorRes);
        bindTexts();
        return this;
    }

    /** Only the confirm button is shown. */
    public BaseDialog setSingleButton() {
        // Only the cancel button is hidden; no setter here shows it again.
        this.cancelVisibility = View.GONE;
        bindTexts();
        return this;
    }

    /** Confirm calls the listener, then the dialog closes. */
    public BaseDialog setOnConfirmListener(final View.OnClickListener listener) {
        this.confirmCallback = new DialogCallback() {
            @Override
            public boolean onConfirm() {
                // confirmView is null until initViews has run, but this only runs on a click,
                // after the views exist. Cancel keeps the default answer, so it still closes the
                // dialog.
                listener.onClick(confirmView);
                return true;
            }
        };
        return this;
    }

    public BaseDialog build() {
        return this;
    }

    public BaseDialog init() {
        return this;
    }

    /** The callback the buttons report to. */
    public DialogCallback dialogCallback() {
        // Example: with both set, callback handles both buttons and the confirm listener is never
        // called.
        return callback != null ? callback : confirmCallback;
    }

    @Override
    public int getWindowWidth() {
        // Example: width 0 and dialogWidth 600 give 600; both 0 give WRAP_CONTENT (-2). Negative
        // values fall back the same way.
        int w = width > 0 ? width : dialogWidth;
        return w > 0 ? w : WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        if (minHeight > 0) {
            view.setMinimumHeight(minHeight);
        }
        // The style hooks run before bindTexts, so a non-zero confirmColor overrides any text
        // colour set in stylePositiveButton.
        styleTitle(titleView);
        styleMessage(messageView);
        stylePositiveButton(confirmView);
        styleNegativeButton(cancelView);
        bindTexts();
        // The dialog stays open when the handler answers false.
        confirmView.setOnClickListener(v -> {
            if (onConfirmClick(v)) {
                dismiss();
            }
        });
        cancelView.setOnClickListener(v -> {
            if (onCancelClick(v)) {
                dismiss();
            }
        });
    }

    /** Confirm was pressed; true closes the dialog. */
    public boolean onConfirmClick(View v) {
        DialogCallback cb = dialogCallback();
        return cb == null || cb.onConfirm();
    }

    /** Cancel was pressed; true closes the dialog. */
    public boolean onCancelClick(View v) {
        DialogCallback cb = dialogCallback();
        return cb == null || cb.onCancel();
    }

    /** Shows the texts and visibilities on the views once they exist. */
    public void bindTexts() {
        // A null titleView means initViews has not run yet; after it, all four views are expected
        // to exist in the layout.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // The title is hidden when showTitle is false or the title is null or empty; the message
        // is always shown.
        titleView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        // A null text falls back to the platform's OK and Cancel strings.
        confirmView.setText(confirmText != null ? confirmText : getContext().getString(android.R.string.ok));
        cancelView.setText(cancelText != null ? cancelText : getContext().getString(android.R.string.cancel));
        confirmView.setVisibility(confirmVisibility);
        cancelView.setVisibility(cancelVisibility);
        if (confirmColor != 0) {
            confirmView.setTextColor(confirmColor);
        }
    }
}
