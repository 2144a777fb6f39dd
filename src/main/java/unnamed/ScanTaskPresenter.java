/*
 * Exports the Word record of an OCR preview into AppConstants.EXPORT_DIR under the chosen name,
 * then hands the file's path to the activity's onOperate. A TXT export uploads the Word file for
 * conversion by the server. It then decodes the Base64 text from the reply and writes it on the io
 * scheduler, returning to the main thread afterwards. Every other type copies an existing local
 * file synchronously. Disposables from the upload and the write are registered with the presenter,
 * and detach shuts down the presenter's own thread pool.
 */
package unnamed;

import android.util.Base64;

import cn.evledex.cloudscanner.entities.ConvertDocumentApiResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.WordPreviewActivity;
import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Word result of a whole task (OCR preview): keeps the preview state and exports the record as
 * Word, PDF, e-mail attachment or plain text (converted by the server) under the export name.
 */
public class ScanTaskPresenter extends BasePresenter2<WordPreviewActivity> {
    public final WordPreviewActivity.WordPreviewBean previewBean;
    /**
     * A fixed pool of five threads, exposed below as an RxJava scheduler. Once detach shuts the
     * pool down, no new work can run on that scheduler.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    public final Scheduler scheduler = Schedulers.from(executorService);

    public ScanTaskPresenter(WordPreviewActivity view, WordPreviewActivity.WordPreviewBean previewBean) {
        super(view);
        this.previewBean = previewBean;
    }

    @Override
    public void detach() {
        // shutdown lets running tasks finish but rejects new ones. It runs before the base class
        // detaches.
        executorService.shutdown();
        super.detach();
    }

    public void operateFile(WordRecordEntity record, String name, SharePopup.OperateType type, SingleWordPreviewContract.OperateType operate) {
        // The Word file must exist for every export type, including PDF, because only the Word
        // path is checked here.
        if (record == null || record.getWordLocalPath() == null || !new File(record.getWordLocalPath()).exists()) {
            ToastUtil.toastShort(view.getString(StringResourceIds.cls_export_share_failed));
            return;
        }
        // EMAIL uses DOCX's extension. The extension is the type's toString in lower case, so if
        // the type prints as "PDF", the file ends in ".pdf".
        String extension = (type == SharePopup.OperateType.EMAIL ? SharePopup.OperateType.DOCX : type).toString().toLowerCase();
        // EXPORT_DIR is joined to the name with no separator, so it must already end with one. For
        // example, the name "report" with DOCX gives EXPORT_DIR + "report.docx".
        File target = new File(AppConstants.EXPORT_DIR + name + "." + extension);
        if (type == SharePopup.OperateType.TXT) {
            WordOcrHelper.uploadFile(new File(record.getWordLocalPath()), new EmptySubscriber<ConvertDocumentApiResultEntity>() {
                @Override
                public void onStart(Disposable disposable) {
                    addDisposable(disposable);
                    view.showResult();
                }

                @Override
                public void onSuccess(ConvertDocumentApiResultEntity data) {
                    addDisposable(Observable.fromCallable(() -> {
                        // The export folder is created first, because Files.write fails if the
                        // parent folder is missing. An existing file with the same name is
                        // overwritten.
                        target.getParentFile().mkdirs();
                        // If the returned text is not valid Base64, decoding throws. That error,
                        // like a failed write, reaches the error handler below.
                        Files.write(target.toPath(), Base64.decode(data.getText(), Base64.DEFAULT));
                        return target.getAbsolutePath();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
                        view.dismissProgress();
                        view.onOperate(path, type, operate);
                    }, error -> onError(view.getString(StringResourceIds.cls_export_share_failed))));
                }

                @Override
                public void onError(String msg) {
                    // Errors from the upload show the server's message as it is; errors from the
                    // write show the generic failure text.
                    view.dismissProgress();
                    ToastUtil.toastShort(msg);
                }
            });
            return;
        }
        // PDF copies the record's PDF file; every other non-TXT type copies the Word file. A
        // missing or null PDF path ends in the catch below with the failure toast.
        String source = type == SharePopup.OperateType.PDF ? record.getPdfLocalPath() : record.getWordLocalPath();
        try {
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING makes a repeated export under the same name overwrite the previous
            // file instead of failing.
            Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // On this path onOperate runs synchronously on the caller's thread, unlike the TXT
            // path, where it runs on the main thread after the write.
            view.onOperate(target.getAbsolutePath(), type, operate);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShort(view.getString(StringResourceIds.cls_export_share_failed));
        }
    }
}
