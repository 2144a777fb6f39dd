/*
 * A background thread that re-uploads one enhanced scan image so it replaces the server copy. Each
 * attempt builds a JSON request and a multipart file part and calls the upload API synchronously.
 * Attempts repeat until three failures or until ScannerUploader.uploading turns false. On success
 * it stores the returned file id, marks the bitmap as done in the database and returns. Otherwise
 * it falls through to notifyUploadFinished, which checks whether the whole task still has pending
 * images and posts a ScanUpdateEvent: true when nothing is pending, false after three failures.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.util.Log;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScanUpdateEvent;
import cn.evledex.cloudscanner.homepage.entity.ScannerReplaceResultEntity;
import cn.evledex.cloudscanner.homepage.request.ScannerReplaceRequest;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadScannerThread extends Thread {
    public final BitmapBean scanResultHolder;
    public final ScannerResultEntity scanResult;
    public final ApiService2 uploadApi;
    public int failCount;

    public UploadScannerThread(BitmapBean scanResultEntity, ScannerResultEntity scanResult, ApiService2 uploadApi) {
        this.scanResultHolder = scanResultEntity;
        this.scanResult = scanResult;
        this.uploadApi = uploadApi;
    }

    @Override
    public void run() {
        // A missing body, a non-"200" code, a non-positive size or an exception adds to failCount.
        while (failCount < 3) {
            // Stopping this way leaves failCount below 3, so notifyUploadFinished treats the task
            // as not failed.
            if (!ScannerUploader.uploading) {
                break;
            }
            String sortName = scanResultHolder.getName();
            // The name "A4合成图" (A4 composite image) is replaced with an ASCII name because it
            // becomes the uploaded file name.
            if ("A4合成图".equals(sortName)) {
                sortName = "A4Composite";
            }
            ScannerReplaceRequest replaceRequest = new ScannerReplaceRequest(scanResultHolder.getPicId(),
                    Long.parseLong(scanResult.getTask_id()),
                    "0",
                    scanResultHolder.getSource(),
                    String.valueOf(scanResultHolder.getType()),
                    ListUtils.getFileName(scanResultHolder),
                    String.valueOf(scanResultHolder.getSortNum()),
                    scanResult.getDate()
            );
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(replaceRequest));
            // Both the request and the file part are rebuilt on every attempt, and the file is
            // read from the image's enhanced path.
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(scanResultHolder.getEnhancePath()));
            MultipartBody.Part uploadFilePart = MultipartBody.Part.createFormData("file", sortName + ".jpg", fileRequestBody);
            try {
                // execute() runs the call on this thread and blocks until it finishes; a missing
                // body counts as a failure.
                HttpResultEntity<ScannerReplaceResultEntity> taskFetchRespEntity = uploadApi.replaceFile(requestBody, uploadFilePart).execute().body();
                if (taskFetchRespEntity == null) {
                    failCount++;
                    continue;
                }
                if (!"200".equals(taskFetchRespEntity.getCode())) {
                    failCount++;
                } else {
                    ScannerReplaceResultEntity replaceResultEntity = taskFetchRespEntity.getResult();
                    // A reported size of zero or less is treated as a failed upload even though
                    // the code was "200".
                    if (replaceResultEntity.getSize() <= 0) {
                        failCount++;
                        continue;
                    }
                    //上传成功，更新数据库
                    scanResultHolder.setPicId(replaceResultEntity.getFileId());
                    // update_type 0 marks this image as done; notifyUploadFinished relies on that
                    // value when it looks for pending images.
                    scanResultHolder.setUpdate_type(0);
                    ScannerDbHelper.updateBitmap(scanResultHolder);
                    Log.e("UploadScannerThread","fileId:" + replaceResultEntity.getFileId()+" ,fileSize:"+replaceResultEntity.getSize());
                    notifyUploadFinished();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                failCount++;
            }
        }
        notifyUploadFinished();
    }


    public final void notifyUploadFinished() {
        //图片上传结束，检查任务是否还有需要更新的图片
        ScannerResultEntity resultEntity = ScannerDbHelper.getResultByLocalId(scanResultHolder.getTaskId());
        // If the task is no longer in the database, no event is posted at all.
        if (resultEntity == null) {
            return;
        }
        if (failCount < 3) {
            List<BitmapBean> bitmapBeans = ScannerDbHelper.getBitmapsByTaskId(resultEntity.getLocal_id());
            // An empty or missing image list leaves the task record unchanged and posts nothing.
            if (bitmapBeans != null && bitmapBeans.size() > 0) {
                boolean needUpdate = false;
                for (BitmapBean resultHolder : bitmapBeans) {
                    // An image counts as pending when its update_type is nonzero and it is either
                    // not deleted or already has a server id. Example: a deleted image with picId
                    // 0 is ignored, but a deleted image with picId 5 still counts.
                    if (resultHolder.getUpdate_type() != 0) {
                        if (!resultHolder.isDeleted() || resultHolder.getPicId() != 0) {
                            needUpdate = true;
                            break;
                        }
                    }
                }
                // The stored flag is true while pending images remain.
                resultEntity.setUpdate(needUpdate);
                ScannerDbHelper.updateResult(resultEntity, false);
                Log.e("UploadScannerThread","ReplaceFile 线程结束，任务是否更新完成 :"+!needUpdate);
                // The success event is posted only when no image is pending; if some remain, no
                // event is sent.
                if (!needUpdate) {
                    EventBus.getDefault().post(new ScanUpdateEvent(resultEntity.getLocal_id(),true));
                }
            }
        }else {
            //文件上传失败
            EventBus.getDefault().post(new ScanUpdateEvent(resultEntity.getLocal_id(),false));
        }
    }
}
