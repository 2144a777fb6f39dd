package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

/**
 * Confirmed deletion of one page on the sort screen: the page and its files go; when it was the
 * last page the screen returns to the camera.
 */
public class DeleteImageConfirmListener implements CheckBoxDialog.ButtonListener {
    public final ScannerSortOperationActivity activity;
    public final int position;

    public DeleteImageConfirmListener(ScannerSortOperationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm(boolean checked) {
        if (position < 0 || position >= activity.dealDto.getList().size()) {
            return;
        }
        BitmapBean bean = (BitmapBean) activity.dealDto.getList().remove(position);
        ScanImageHelper.deleteBitmapFilesOf(bean);
        activity.adapter.notifyItemRemoved(position);
        activity.adapter.notifyItemRangeChanged(position, activity.dealDto.getList().size() - position);
        activity.updatePageCount();
        activity.updateListHeight();
        if (activity.dealDto.getList().isEmpty()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCancel(boolean checked) {
    }
}
