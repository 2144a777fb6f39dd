/*
 * Dialog built with chained setters on top of BaseDialog. The title and message setters are
 * overridden only to return this type, so chains keep access to the listener setters. Confirm and
 * cancel clicks both close the dialog, then pass the same view to the matching listener if one is
 * set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Tells why a permission is needed. Confirm closes it and hands on to {@link #confirmListener},
 * which requests the permission with {@link #requestCode}; cancel closes it and tells
 * {@link #cancelListener}.
 */
public class PermissionDialog extends BaseDialog {
    public final int requestCode;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public PermissionDialog(Context context, int requestCode) {
        super(context);
        this.requestCode = requestCode;
    }

    @Override
    public PermissionDialog setTitleRes(int titleRes) {
        super.setTitleRes(titleRes);
        return this;
    }

    @Override
    public PermissionDialog setMessageRes(int messageRes) {
        super.setMessageRes(messageRes);
        return this;
    }

    /**
     * setContent is another name for setMessageRes.
     */
    public PermissionDialog setContent(int contentRes) {
        return setMessageRes(contentRes);
    }

    public PermissionDialog setNegativeListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * setPositiveListener and setOnConfirmListener write the same field, so whichever is called
     * last decides what confirm does.
     */
    public PermissionDialog setPositiveListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public PermissionDialog setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public boolean onConfirmClick(View v) {
        // The dialog is dismissed before the listener runs, and also when no listener is set.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        return false;
    }

    @Override
    public boolean onCancelClick(View v) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        return false;
    }
}
