/*
 * Handles an export choice for one scan result in the main activity. When the result has an image
 * URL, the ordinal of the operation type picks the path. Ordinal 0 processes the image into a
 * cleared share folder behind a progress dialog, then shows a share popup for the files produced.
 * Ordinal 1 shares the image URL directly. Ordinal 3 opens an upload dialog if the entity has a
 * task id. Other ordinals do nothing. Without an image URL, a toast shows a downloading or syncing
 * tip, chosen by the local id.
 */
package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareOperationHandler implements BatchMenuDialog.ExportCallback {
	public final CloudScannerMainActivity activity;
	public final ScannerResultEntity entity;

	public ShareOperationHandler(CloudScannerMainActivity activity, ScannerResultEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onExport(final SharePopup.OperateType operateType) {
		String showToastMsg;
		if (!TextUtils.isEmpty(entity.getImageUrl())) {
			final ArrayList<String> imgList = new ArrayList<>();
			imgList.add(entity.getImageUrl());
			int ordinal = operateType.ordinal();
			if (ordinal == 0) {
				activity.progressDialog.showProgressDialog(activity.getString(StringResourceIds.cls_export_pdf_loading));
				String exportDir = AppConstants.rootDir + File.separator + "share";
				// Deletes any earlier share output before processing, so the folder holds only
				// this export.
				FileUtil.deleteFile(exportDir);
				ScanImageHelper.processImages(imgList, exportDir, entity.getName(), new ExportCallback() {
					@Override
					public void onResult(List<String> pathList) {
						activity.progressDialog.hiddenProgressDialog();
						// An empty result list means processing produced nothing, so the error
						// toast is shown instead of a popup.
						if (pathList.size() > 0) {
							if (activity.sharePopup != null) {
								activity.sharePopup.dismiss();
							}
							activity.sharePopup = ScanImageHelper.showSharePopup(activity.context, entity.getName(), operateType, pathList);
						} else {
							ToastUtil.toastCloudScanMsg(activity.getString(StringResourceIds.cls_export_pdf_error));
						}
					}
				});
				return;
			}
			if (ordinal == 1) {
				// Any popup already showing is dismissed before it is replaced, so only one stays
				// open.
				if (activity.sharePopup != null) {
					activity.sharePopup.dismiss();
				}
				activity.sharePopup = ScanImageHelper.showSharePopup(activity.context, entity.getName(), operateType, imgList);
				return;
			}
			if (ordinal != 3) {
				return;
			}
			if (!TextUtils.isEmpty(entity.getTask_id())) {
				BitmapBean bean = new BitmapBean();
				bean.setEnhancePath(entity.getImageUrl());
				ArrayList<BitmapBean> list = new ArrayList<>();
				list.add(bean);
				if (activity.exportDialog != null) {
					activity.exportDialog.onDismissed();
				}
				activity.exportDialog = ScanImageHelper.showUploadDialog(activity.context, entity.getName(), entity.getTask_id(), list, null);
				return;
			}
			// Ordinal 3 without a task id ends here, and the toast asks the user to sync the task
			// first.
			showToastMsg = "请先同步任务";
		} else if (TextUtils.isEmpty(entity.getLocal_id())) {
			showToastMsg = activity.getResources().getString(StringResourceIds.downloading_tip);
		} else {
			showToastMsg = activity.getResources().getString(StringResourceIds.syncing_tip);
		}
		ToastUtil.toastCloudScanMsg(showToastMsg);
	}
}
