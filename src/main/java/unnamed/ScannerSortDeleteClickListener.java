/*
 * Handles a delete tap on a sort-screen image by replacing any open confirmation dialog on the
 * activity with a new one. Its text depends on how many images remain, and the confirm action goes
 * to DeleteImageConfirmListener with the tapped position.
 */
package unnamed;

import android.view.View;

import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class ScannerSortDeleteClickListener implements View.OnClickListener{
    public final SortAdapter presenter;
    public final BaseViewHolder holder;

    public ScannerSortDeleteClickListener(SortAdapter presenter, BaseViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ScannerSortOperationActivity activity = (ScannerSortOperationActivity) presenter.listener;
        // The position is taken at tap time, so the confirm listener acts on the row shown at that
        // moment.
        int adapterPosition = holder.getAdapterPosition();
        CheckBoxDialog deleteDialog = activity.confirmDialog;
        // The activity holds a single dialog reference in confirmDialog, so the old one is
        // dismissed before the new one replaces it.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        // Deleting the last image asks whether to shoot again
        String message = activity.adapter.getList().size() == 1
                ? "\u8fd9\u662f\u6700\u540e\u4e00\u5f20\u56fe\u7247\u4e86\uff0c\u662f\u5426\u5220\u9664\u540e\u91cd\u65b0\u62cd\u6444\uff1f"
                : "\u786e\u8ba4\u5220\u9664\u8fd9\u5f20\u56fe\u7247\u5417\uff1f";
        CheckBoxDialog dialog = new CheckBoxDialog(activity.context);
        dialog.cancelText = "\u53d6\u6d88";
        dialog.confirmText = "\u786e\u8ba4";
        dialog.showCheckBox = false;
        dialog.title = message;
        dialog.listener = new DeleteImageConfirmListener(activity, adapterPosition);
        activity.confirmDialog = dialog;
        // Not cancelable, so the back key does not close it.
        dialog.setCancelable(false);
        activity.confirmDialog.show();
    }
}
