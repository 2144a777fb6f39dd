/*
 * Interprets one server reply for a single file of an upload batch, on the UI thread. It parses
 * the JSON with Gson and always bumps the shared completedCount. Successes also bump successCount
 * and append a new UploadFile to the shared list. Once every file has succeeded, that list becomes
 * the batch result and is pushed to the page. Each other outcome goes to the activity's failure
 * handler, which acts only once all files are counted.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.text.TextUtils;

import com.chinamobile.qt.partybuidmeeting.entity.UploadFile;
import com.chinamobile.qt.partybuidmeeting.entity.UploadFileResponse;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.google.gson.Gson;

import unnamed.LogUtil;
import unnamed.ToastUtil2;
/**
 * 处理上传响应
 */
public class UploadResponseRunnable implements Runnable {
    public final UploadCallback callback;
    public final Object body;

    public UploadResponseRunnable(UploadCallback callback, Object body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        // A null body is counted as a finished, failed file.
        if (body != null) {
            String response = body.toString();
            LogUtil.log("uploadFile onFailure==", "uploadFile onResponse" + response);
            final UploadFileResponse uploadFileResponse = new UploadFileResponse();
            try {
                Gson gson = new Gson();
                final UploadFileResponse uploadFileResponse1 = gson.fromJson(response, UploadFileResponse.class);
                // A reply that does not parse or has no content counts as a failure; a parse
                // exception lands in the catch below with the same effect.
                if (uploadFileResponse1 == null || uploadFileResponse1.getContent() == null) {
                    callback.completedCount[0]++;
                    WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
                } else if (uploadFileResponse1.isSucc()) {
                    // Both counters move on success. completedCount tracks every finished file;
                    // successCount tracks only successful ones.
                    callback.completedCount[0]++;
                    callback.successCount[0]++;
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setCreatedTime(uploadFileResponse1.getContent().getCreatedTime());
                    uploadFile.setName(uploadFileResponse1.getContent().getOriginFileName());
                    uploadFile.setPath(uploadFileResponse1.getContent().getFileUrl());
                    // The file type is not in the reply, so it is read from the stored
                    // "meeting_file_type" preference, or an empty string.
                    uploadFile.setType(PrefUtils.getString(callback.activity, "meeting_file_type", ""));
                    callback.uploadedFiles.add(uploadFile);
                    // Completion requires every file to succeed. With 3 files all succeeding, the
                    // third reply finds 3 == 3 and publishes the list. With 2 successes and 1
                    // failure, the last finisher reaches completedCount 3 and the failure handler
                    // reports it.
                    if (callback.successCount[0] == callback.files.getUploadFile().size()) {
                        callback.resultFiles.setUploadFile(callback.uploadedFiles);
                        ToastUtil2.get(callback.activity).show("文件上传成功");
                        WeiboDialogUtils.closeDialog(callback.dialog);
                        WebViewActivity.refreshH5Files(callback.activity, callback.resultFiles);
                    } else {
                        // On a partial success the failure handler is still consulted. It does
                        // nothing until completedCount equals the batch size.
                        WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
                    }
                } else {
                    callback.completedCount[0]++;
                    if (!TextUtils.isEmpty(uploadFileResponse1.getMsg())) {
                        if (callback.completedCount[0] == callback.files.getUploadFile().size()) {
                            // The token check runs only for the last finishing file and matches
                            // "token" case-insensitively, e.g. "Token invalid".
                            // TokenExpiredRunnable then closes the dialog instead of the generic
                            // failure toast.
                            if (uploadFileResponse1.getMsg().toLowerCase().contains("token")) {
                                callback.activity.runOnUiThread(new TokenExpiredRunnable(this));
                            } else {
                                WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
                            }
                        } else {
                            WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
                        }
                    } else {
                        WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
                    }
                }
            } catch (Exception e) {
                callback.completedCount[0]++;
                WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
            }
        } else {
            callback.completedCount[0]++;
            WebViewActivity.onUploadFailure(callback.activity, callback.completedCount, callback.files, callback.dialog, null );
        }
    }
}
