package unnamed;

import android.content.Context;

import cn.evledex.cloudscanner.utils.ProgressDialogUtil;

/**
 * The waiting tip of the ASR screens: a progress dialog with an optional message.
 */
public class TipView {
    public final ProgressDialogUtil progress;

    public TipView(Context context) {
        progress = new ProgressDialogUtil(context);
    }

    public void show(String message) {
        progress.showProgressDialog(message);
    }

    public void showLoading() {
        progress.showProgressDialog();
    }

    public void hide() {
        progress.hiddenProgressDialog();
    }

    public void dismiss() {
        progress.hiddenProgressDialog();
    }

    public void cancelLoading() {
        progress.hiddenProgressDialog();
    }
}
