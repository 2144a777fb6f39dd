/*
 * Uploads one bitmap's enhanced image as the replacement for its server picture, then reports the
 * task's state through EventBus. run keeps trying while failures stay under three and
 * ScannerUploader.uploading is true, and stops at the first success. postUpdateEvent then posts a
 * completion event when no bitmap of the task is still pending, or a failure event after three
 * failures.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.util.Log;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScanUpdateEvent;
import cn.evledex.cloudscanner.homepage.entity.ScannerReplaceResultEntity;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

// --------------------------------------------------------
// 上传线程：上传增强后的图片以替换服务器上的图片，失败最多重试3次
// --------------------------------------------------------
public class UploadThread extends Thread {
	/**
	 * Counts failed attempts; postUpdateEvent reads it to tell a failure from a success or a
	 * stopped loop.
	 */
	public int retryCount;
	public final BitmapBean bean;
	public final ApiService2 api;

	@Override
	public void run() {
		while (retryCount < 3 && ScannerUploader.uploading) {
			String doc_name = bean.getName();
			// Only this fixed Chinese name is swapped for an ASCII one; every other name is used
			// as it is, so Page1 uploads as Page1.jpg.
			if ("A4合成图".equals(doc_name)) {
				doc_name = "A4Composite";
			}
			// Rebuilt on each attempt from the current enhanced path.
			RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(bean.getEnhancePath()));
			MultipartBody.Part part = MultipartBody.Part.createFormData(
				"file", 
				doc_name + ".jpg", 
				body);
			try {
				HttpResultEntity<ScannerReplaceResultEntity> entity = (HttpResultEntity) api.replaceImage(bean.getPicId(), part)
						.execute().body();
				// A null body counts as a failed attempt.
				if (entity == null) {
					this.retryCount++;
					continue;
				}
				if (!"200".equals(entity.getCode())) {
					this.retryCount++;
				} else {
					ScannerReplaceResultEntity replaceResultEntity = entity.getResult();
					// A 200 code counts as success only with size above 0. A size of 0
					// counts as a failed attempt.
					if (replaceResultEntity.getSize() > 0) {
						// update_type 0 marks the bitmap as no longer pending, which
						// postUpdateEvent checks.
						bean.setUpdate_type(0);
						ScannerDbHelper.updateBitmap(bean);
						String tag = "UploadScannerThread";

						StringBuilder sb = new StringBuilder();
						sb.append("fieldId:");
						sb.append(replaceResultEntity.getFileId());
						sb.append(" ,resultSize:");
						sb.append(replaceResultEntity.getSize());
						Log.e(tag, sb.toString());
						
						postUpdateEvent();
						return;
					} else {
						this.retryCount++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.retryCount++;
			}
		}
		// Reached after three failures or after uploading is switched off; in the second case
		// retryCount is under 3, so the success branch runs.
		postUpdateEvent();
	}
	
	public final void postUpdateEvent() {
		ScannerResultEntity resultEntity = ScannerDbHelper.getResultByLocalId(this.bean.getTaskId());
		if (resultEntity != null) {
			if (this.retryCount < 3) {
				List<BitmapBean> list = ScannerDbHelper.getBitmapsByTaskId(resultEntity.getLocal_id());
				// If the task has no bitmaps, nothing is posted.
				if (list == null || list.size() <= 0) {
					return;
				}
				boolean hasUpdate = false;
				for (BitmapBean bitmapBean : list) {
					if (bitmapBean.getUpdate_type() != 0) {
						// A bitmap counts as pending when update_type is non-zero, unless it is
						// deleted and has picId 0.
						if (!bitmapBean.isDeleted() || bitmapBean.getPicId() != 0) {
							hasUpdate = true;
							break;
						}
					}
				}
				resultEntity.setUpdate(hasUpdate);
				ScannerDbHelper.updateResult(resultEntity, false);
				
				String tag = "UploadScannerThread";
				StringBuilder sb = new StringBuilder();
				sb.append("UploadFile 线程结束，任务是否更新完成 :");
				sb.append(!hasUpdate);
				Log.e(tag, sb.toString());
				
				if (hasUpdate) {
					return;
				} else {
					EventBus.getDefault().post(
						new ScanUpdateEvent(resultEntity.getLocal_id(), true));
					return;
				}
			}
			// Posted only after three failures; a missing result entity posts nothing in either
			// case.
			EventBus.getDefault().post(
				new ScanUpdateEvent(resultEntity.getLocal_id(), false));
		}
	}

	public UploadThread(BitmapBean bitmapBean, ApiService2 apiService2) {
		this.bean = bitmapBean;
		this.api = apiService2;
	}
}
