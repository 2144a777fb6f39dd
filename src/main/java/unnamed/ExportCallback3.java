/*
 * Runs the export chosen in the preview screen's menu for the open task. onExport reads the task
 * and its pages from the activity and branches on the ordinal of the chosen OperateType. Ordinal 0
 * builds a PDF and ordinal 2 merges a long image, both asynchronously behind a progress dialog.
 * Ordinal 1 shares the page images at once, and ordinal 3 opens the upload dialog. Asynchronous
 * results go through onFilesReady, which hides the progress dialog and either opens the share
 * popup or shows an error toast. The activity's sharePopup and loadingDialog fields are replaced
 * here, and the previous dialog is closed first.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Export menu of an open task (preview screen): one PDF, the page images, one long image, or
 * e-mail; the result goes to the share popup.
 */
public class ExportCallback3 implements BatchMenuDialog.ExportCallback {
    public final ScannerPreviewActivity activity;

    public ExportCallback3(ScannerPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExport(SharePopup.OperateType operateType) {
        ScannerResultEntity task = activity.resultEntity;
        List<BitmapBean> pages = ListUtils.copyOf(activity.photos);
        // The branch depends on the declaration order of OperateType's constants; reordering them
        // changes which export runs.
        switch (operateType.ordinal()) {
            case 0:
                activity.progressDialog.showProgressDialog(activity.getString(StringResourceIds.cls_export_pdf_loading));
                // The lambda runs when the helper has files, and onFilesReady hides the progress
                // dialog shown just above.
                ScanImageHelper.uploadEnhancedImages(task, task.getName(), pages, paths -> onFilesReady(task, paths, SharePopup.OperateType.PDF, StringResourceIds.cls_export_pdf_error));
                break;
            case 1: {
                ArrayList<String> list = new ArrayList<>();
                for (BitmapBean page : pages) {
                    // Pages without an enhanced path (null or empty) are left out. If none has
                    // one, the share popup still opens with an empty list, and no progress dialog
                    // is shown because no background work runs.
                    if (page.getEnhancePath() != null && !page.getEnhancePath().isEmpty()) {
                        list.add(page.getEnhancePath());
                    }
                }
                showShare(task, SharePopup.OperateType.MULTI_IMAGE, list);
                break;
            }
            case 2:
                activity.progressDialog.showProgressDialog(activity.getString(StringResourceIds.cls_export_long_image_loading));
                ScanImageHelper.mergeToJpg(task, pages, paths -> onFilesReady(task, paths, SharePopup.OperateType.LONG_IMAGE, StringResourceIds.cls_export_long_image_error));
                break;
            case 3:
                // The old dialog is dismissed before its reference is overwritten, so two loading
                // dialogs never stay open together.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.onDismissed();
                }
                activity.loadingDialog = ScanImageHelper.showUploadDialog(activity, task.getName(), task.getTask_id(), pages, null);
                break;
            default:
                break;
        }
    }

    private void onFilesReady(ScannerResultEntity task, List<String> paths, SharePopup.OperateType type, int errorRes) {
        activity.progressDialog.hiddenProgressDialog();
        // The progress dialog is hidden first in both outcomes. A null or empty list shows the
        // toast with the string resource passed for that export type.
        if (paths != null && paths.size() > 0) {
            showShare(task, type, paths);
        } else {
            ToastUtil.toastCloudScanMsg(activity.getString(errorRes));
        }
    }

    private void showShare(ScannerResultEntity task, SharePopup.OperateType type, List<String> paths) {
        // The previous popup is dismissed before the field is replaced, so only the latest share
        // popup stays open.
        if (activity.sharePopup != null) {
            activity.sharePopup.dismiss();
        }
        activity.sharePopup = ScanImageHelper.showSharePopup(activity, task.getName(), type, paths);
    }
}
