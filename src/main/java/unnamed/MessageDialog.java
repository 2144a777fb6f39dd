/*
 * A BaseDialog whose setters are overridden only to return MessageDialog, so calls chain without
 * casts.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A message dialog with an optional cancel button.
 */
public class MessageDialog extends BaseDialog {
    /** Told of the confirm button; answering true closes the dialog. */
    public static class OnConfirmListener {
        public boolean onConfirm() {
            return true;
        }
    }

    public OnConfirmListener onConfirmListener;

    public MessageDialog(Context context) {
        super(context);
        // The cancel button starts hidden; only showCancel makes it visible.
        cancelVisibility = View.GONE;
    }

    public MessageDialog showCancel() {
        cancelVisibility = View.VISIBLE;
        // bindTexts runs again so the changed visibility takes effect after construction.
        bindTexts();
        return this;
    }

    @Override
    public MessageDialog setConfirmColor(int colorRes) {
        super.setConfirmColor(colorRes);
        return this;
    }

    @Override
    public MessageDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public MessageDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public MessageDialog setContent(CharSequence title, CharSequence message) {
        super.setContent(title, message);
        return this;
    }

    @Override
    public boolean onConfirmClick(View v) {
        // A set listener replaces the base behaviour entirely and its answer decides whether the
        // dialog closes. The default OnConfirmListener answers true.
        return onConfirmListener != null ? onConfirmListener.onConfirm() : super.onConfirmClick(v);
    }
}
