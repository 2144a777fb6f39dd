package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A tip dialog asking the user to agree before a permission is requested.
 */
public class AlertDialogBuilder extends BaseDialog {
    /** Told of the confirm button; answering true closes the dialog. */
    public interface OnConfirmListener {
        boolean onConfirm();
    }

    public OnConfirmListener onConfirmListener;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialogBuilder setContent(CharSequence title, CharSequence message) {
        super.setContent(title, message);
        return this;
    }

    @Override
    public boolean onConfirmClick(View v) {
        return onConfirmListener != null ? onConfirmListener.onConfirm() : super.onConfirmClick(v);
    }
}
