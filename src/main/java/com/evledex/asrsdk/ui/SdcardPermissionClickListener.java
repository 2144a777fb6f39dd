/*
 * Click handler for the export entry in the more popup: it runs the storage-permission check and
 * export, then closes the popup.
 */
package com.evledex.asrsdk.ui;

import android.view.View;
import android.widget.PopupWindow;

public final class SdcardPermissionClickListener implements View.OnClickListener {
    public SdcardPermissionClickListener(final AstResultActivity2 activity, final PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onClick(final View view) {
        AstResultActivity2.requestSdcardPermission(this.activity);
        this.window.dismiss();
    }
    
    private final AstResultActivity2 activity;
    private final PopupWindow window;
}
