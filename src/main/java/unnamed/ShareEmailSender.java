/*
 * Sends a file to chosen email recipients. It builds a share request, uploads it as a JSON part
 * plus the file as a multipart part, and reports the outcome to the dialog on the main thread. The
 * file is deleted once the request completes.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import cn.evledex.cloudscanner.utils.CommonUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ShareEmailSender implements EmailSendDialog.SendListener {

    public final EmailSendDialog view;
    public final String sourceDataId;
    public final String taskName;

    public ShareEmailSender(String sourceDataId, String taskName, EmailSendDialog view) {
        this.sourceDataId = sourceDataId;
        this.taskName = taskName;
        this.view = view;

    }

    @Override
    public void onSend(List<ShareWithEmail.SharewithDto> sharewithDtos, String absolutePath) {
        // The file is read when the request body is written, so it must still exist when the
        // upload runs.
        File file = new File(absolutePath);
        ShareWithEmail params = new ShareWithEmail();
        params.setShareName(CommonUtil.getLoginUserName());
        params.setSourceDataType(1);
        params.setType(1);
        params.setSourceDataId(sourceDataId);
        params.setUserId(CommonUtil.getUserId());
        params.setDetails(sharewithDtos);
        params.setFileName(file.getName());
        params.setTaskName(taskName);

        // Only the multipart part uses the encoded name, while params keep the raw one. For
        // example, "a b.pdf" becomes "a+b.pdf". If encoding throws, the raw name is used.
        String fileName = file.getName();
        try {
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(params));
        MultipartBody.Part fileData = MultipartBody.Part.createFormData("file",
                fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file)
        );
        // The request runs on the IO scheduler and results arrive on the main scheduler, where the
        // dialog can be updated.
        ApiManager.getInstance().retrofit.create(UploadApi.class).sendShareEmail(body, fileData)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer() {
                    // The disposable is not kept, so this request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        HttpResultEntity httpResult = (HttpResultEntity) o;
                        // Results are dropped when the dialog is null or no longer showing.
                        if (view != null && view.isShowing()) {
                            // A non-null result counts as success; otherwise the server's message
                            // is shown as the failure.
                            if (httpResult.getResult() != null) {
                                view.onSendSuccess((List) httpResult.getResult());
                            } else {
                                view.onSendFailed(httpResult.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isShowing()) {
                            // Any transport or parsing error shows one generic localized message.
                            view.onSendFailed(ScanImageHelper.getContext().getString(StringRes.cls_send_email_fail));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete does not follow onError, so after a failed send the file is
                        // left on disk.
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
    }
}
