/*
 * Dismiss listener for the dispatch dialog: it releases the dialog's resources if the dialog is
 * still referenced and clears pickerShowing so the keyboard layout handling works again.
 */
package com.evledex.asrsdk.ui;

import android.content.DialogInterface;

public final class DispatchDismissListener implements DialogInterface.OnDismissListener {
    public DispatchDismissListener(final AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (AstResultActivity2.getDispatchDialog(this.activity) != null) {
            AstResultActivity2.getDispatchDialog(this.activity).release();
        }
        AstResultActivity2.setPickerShowing(this.activity, false);
    }
    
    private final AstResultActivity2 activity;
}
