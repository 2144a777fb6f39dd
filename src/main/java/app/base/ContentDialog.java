/*
 * Dialog fragment that, once its dialog is shown, measures the window's content view, then
 * resizes, rotates and shifts it by the stored orientation. onActivityCreated registers
 * adjustLayout as the show listener. adjustLayout derives contentWidth and contentHeight from the
 * measured content view, and setRotation uses them to size the window and animate the view.
 */
package app.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.evledex.cloudscanner.utils.ScreenUtils;

import unnamed.ScanImageHelper;
import unnamed.VisibleOnEndListener;

public class ContentDialog extends BaseDialogFragment {
    public View contentView;
    public int contentWidth;
    public int contentHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here, after the dialog exists, makes adjustLayout run each time the dialog
        // is shown.
        if (getDialog() != null)
            getDialog().setOnShowListener(this::adjustLayout);
    }

    public final void adjustLayout(DialogInterface dialog) {
        if (getDialog() == null)
            return;


        Window window = getDialog().getWindow();
        if (window == null)
            return;

        contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // Width is three quarters of the measured width, so 800 px gives 600. Height is the
        // measured height plus 28sp converted to pixels.
        contentWidth = contentView.getWidth() * 3 / 4;
        contentHeight = (int) (contentView.getHeight() + ScreenUtils.spToPx(28));
        setRotation(orientation);
    }

    private void setRotation(int rotation) {
        int tranX;
        int tranY;
        Size windowSize = ScreenUtils.getWindowSize(ScanImageHelper.getContext());

        if (getDialog() == null)
            return;


        Window window = getDialog().getWindow();
        if (window == null) {
            Log.e("TAG", "setRotation: window = null");
            return;
        }

        if (contentView == null)
            return;

        int contentW;
        int contentH;
        // Orientation 1 or -1 is a quarter turn, so the window's sides swap. With W 600 and H 400,
        // the window is set to 480 by 700, and tranX -100 with tranY 100 re-centre the turned
        // view.
        if (rotation == 1 || rotation == -1) {
            contentW = contentWidth;
            contentH = contentHeight;
            tranX = (contentH - contentW) / 2;
            tranY = (contentW - contentH) / 2;

            window.setLayout(contentH + 80, contentW + 100);
        } else {
            contentW = contentWidth;
            contentH = contentHeight;
            // Any other value, such as 0, lets the window wrap its content and shifts the view
            // right by half the free window width less 15dp.
            tranX = (windowSize.getWidth() - contentW) / 2 - ScreenUtils.dpToPxInt(15);
            tranY = 0;

            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        Log.v("ContentDialog", "tranX：" + tranX);
        contentView.getLayoutParams().width = contentW;
        contentView.getLayoutParams().height = contentH;
        contentView.setLayoutParams(contentView.getLayoutParams());
        // The view turns by rotation times 90 degrees over 200 ms, and the end listener receives
        // this dialog.
        contentView.animate()
                .rotation(rotation * 90)
                .translationX(tranX)
                .translationY(tranY)
                .setDuration(200)
                .setListener(new VisibleOnEndListener(this));
    }

}
