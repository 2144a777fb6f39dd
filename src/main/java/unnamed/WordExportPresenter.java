/*
 * Runs text recognition for the pages of a word-preview view and exports the results for sharing.
 * fetchWordRecord makes a first pass (mode 0) and hands over to fetchBackupRecord (mode 1) when
 * that pass fails or finds no words. Each PageItem keeps its records, failure flags and current
 * mode, and the view is refreshed after each outcome. shareWordFile later takes the record chosen
 * by that mode and does one of two things: it copies the local Word or PDF file into
 * AppConstants.EXPORT_DIR, or it uploads the Word file and writes the decoded reply there.
 * Subscriptions from onStart, and the decode pipeline, go to addDisposable.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.entities.ConvertDocumentApiResultEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WordExportPresenter extends BasePresenter2<app.base.SingleWordPreviewFragment> {
    /**
     * Pages in display order; copyExportFile numbers an export by the page's position in this
     * list.
     */
    public final ArrayList<PagePreviewAdapter.PageItem> wordItems = new ArrayList<>();
    public final ArrayList<WordRecordEntity> wordRecords = new ArrayList<>();

    public WordExportPresenter(app.base.SingleWordPreviewFragment view) {
        super(view);
    }

    /**
     * Builds "文字识别_<name>_(<n>).<ext>", where n is the 1-based position in wordItems. The third
     * item gets (3); an item not in the list gets (0), since indexOf returns -1. The extension is
     * the operate type's toString in lowercase. Any file already at the target is deleted before
     * copying, and the path is returned whatever the copy does.
     */
    public final String copyExportFile(String sourcePath, ScannerResultEntity resultEntity, PagePreviewAdapter.PageItem pageItem, SharePopup.OperateType operateType) {
        String name = resultEntity.getName();
        int index = wordItems.indexOf(pageItem) + 1;
        String fileName = "文字识别_" + name + "_(" + index + ")";
        String extension = operateType.toString().toLowerCase();
        String targetPath = AppConstants.EXPORT_DIR + fileName + "." + extension;
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileUtil.copyFile(sourcePath, targetPath);
        return targetPath;
    }

    /**
     * First recognition pass for a page. A new request is made only when there is no original
     * record or its isRequest is false; otherwise the stored record is reused and at most a PDF
     * conversion is started. Pages whose enhance path is empty are ignored.
     */
    public void fetchWordRecord(PagePreviewAdapter.PageItem pageItem) {
        String enhancePath = pageItem.bitmapBean.getEnhancePath();
        if (TextUtils.isEmpty(enhancePath)) return;

        pageItem.mode = 0;
        WordRecordEntity originalRecord = pageItem.originalRecord;
        if (originalRecord == null || !originalRecord.isRequest()) {
            // Request new record
            WordOcrHelper.recognizeBitmapToDocAsync(pageItem.bitmapBean, new ExportCallback2() {
                @Override
                public void onStart(Disposable d) {
                    addDisposable(d);
                    view.postLoadingShown(null);
                }

                @Override
                public void onSuccess(Object result) {
                    WordRecordEntity record = (WordRecordEntity) result;
                    if (record != null) {
                        pageItem.originalRecord = record;
                        // Zero words counts as a miss. While the backup pass has not failed,
                        // control moves to fetchBackupRecord and this callback neither refreshes
                        // nor hides loading. Once the backup has failed, the empty result is
                        // toasted and the record is shown as is.
                        if (record.getWordTotal() == 0) {
                            if (!pageItem.enhancedFailed) {
                                fetchBackupRecord(pageItem);
                                return;
                            }
                            String msg = view.getString(StringResourceIds.cls_ocr_back_request_format_empty);
                            ToastUtil.toastCloudScanMsg(msg);
                        }
                        view.refreshItem(pageItem);
                        view.postLoadingHidden(record);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // The first pass is marked failed before anything else. The backup pass is
                    // tried unless it has already failed, and only then is the error shown.
                    pageItem.originalFailed = true;
                    if (!pageItem.enhancedFailed) {
                        fetchBackupRecord(pageItem);
                        return;
                    }
                    // With no network, the server's message is replaced by the fixed no-network
                    // text.
                    if (!CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
                        errorMsg = view.getString(StringResourceIds.cls_ocr_net_fail);
                    }
                    ToastUtil.toastCloudScanMsg(errorMsg);
                    view.refreshItem(pageItem);
                    view.postLoadingHidden(null);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete() {
                }
            });
            return;
        }

        // Handle existing record
        if (TextUtils.isEmpty(pageItem.originalRecord.getPdfLocalPath()) && !pageItem.originalRecord.getPdfFail()) {
            // mode was set to 0 above, so this converts the original record. The conversion is
            // skipped once the record has a PDF path or pdfFail is set.
            int mode = pageItem.mode;
            WordOcrHelper.convertWordToPdf(mode == 0 ? pageItem.originalRecord : pageItem.enhancedRecord,
                    new OcrResultCallback2(this, mode, pageItem));
        } else {
            // The record already has a PDF or a failed conversion, so the view only closes loading
            // and redraws.
            view.postLoadingHidden(null);
            view.refreshItem(pageItem);
        }
    }

    /**
     * Shares the record for the item's current mode. DOCX, and PDF with an existing local PDF, are
     * copied to the page-numbered export name. EMAIL copies the Word file to a date-stamped name.
     * Every other case uploads the Word file for conversion. Nothing happens when the record or
     * its local Word file is absent.
     */
    public void shareWordFile(PagePreviewAdapter.PageItem pageItem,
                              ScannerResultEntity resultEntity,
                              SharePopup.OperateType targetFormat,
                              SingleWordPreviewContract.OperateType operateSource) {
        WordRecordEntity record = pageItem.mode == 0 ? pageItem.originalRecord : pageItem.enhancedRecord;
        if (record == null) return;

        // Nothing can be shared without the local Word file
        File recordFile = new File(record.getWordLocalPath());
        if (!recordFile.exists()) return;

        if (targetFormat == SharePopup.OperateType.DOCX) {
            String wordPath = record.getWordLocalPath();
            if (new File(wordPath).exists()) {
                String exportPath = copyExportFile(wordPath, resultEntity, pageItem, targetFormat);
                view.handleShareResult(exportPath, targetFormat, operateSource);
            }
        } else if (targetFormat == SharePopup.OperateType.EMAIL) {
            // MMdd is month and day only, so two EMAIL shares on the same day overwrite one file,
            // and the name carries no page number.
            String dateStamp = new SimpleDateFormat("MMdd").format(new Date());
            String extension = SharePopup.OperateType.DOCX.toString().toLowerCase();
            String emailFileName = AppConstants.EXPORT_DIR + "文字识别_" + dateStamp + "." + extension;

            File emailFile = new File(emailFileName);
            if (emailFile.exists()) emailFile.delete();
            FileUtil.copyFile(record.getWordLocalPath(), emailFile.getAbsolutePath());

            view.handleShareResult(emailFile.getAbsolutePath(), targetFormat, operateSource);
        } else if (targetFormat == SharePopup.OperateType.PDF && new File(record.getPdfLocalPath()).exists()) {
            String pdfPath = record.getPdfLocalPath();
            if (new File(pdfPath).exists()) {
                String exportPath = copyExportFile(pdfPath, resultEntity, pageItem, targetFormat);
                view.handleShareResult(exportPath, targetFormat, operateSource);
            }
        } else {
            // Converted output goes to <selImageId>_<stamp>.<ext>, where stamp is the backend
            // timestamp when non-empty and the local one otherwise. For example, id a1 with no
            // backend stamp and local 1700 gives "a1_1700". A stale file at that path is deleted
            // first.
            String extension = targetFormat.toString().toLowerCase();
            String wordId = record.getSelImageId();
            String timestampSuffix = TextUtils.isEmpty(record.getTimestampBackend())
                    ? String.valueOf(record.getTimestampLocal())
                    : record.getTimestampBackend();
            String targetFilePath = AppConstants.EXPORT_DIR + wordId + "_" + timestampSuffix + "." + extension;
            if (new File(targetFilePath).exists()) {
                FileUtil.deleteFile(targetFilePath);
            }

            final ExportCallback2 callback = new ExportCallback2<ConvertDocumentApiResultEntity>() {
                @Override
                public void onStart(Disposable disposable) {
                    addDisposable(disposable);
                    view.activity.progressDialog
                            .getProgressDialog().show();
                }

                @Override
                public void onSuccess(ConvertDocumentApiResultEntity data) {
                    // The Base64 decode and the file write run on the IO scheduler, and sharing
                    // runs on the main thread; the subscription is handed to addDisposable.
                    addDisposable(Observable.<String>create(observableEmitter -> {
                        byte[] fileData = null;
                        File targetFile = null;

                        // Ordinal 0 is converted from the PDF payload, ordinal 4 from the text payload
                        switch (targetFormat.ordinal()) {
                            case 4:
                                fileData = Base64.decode(data.getText(), Base64.DEFAULT);
                                targetFile = new File(targetFilePath);
                                break;
                            case 0:
                                fileData = Base64.decode(data.getPdf(), Base64.DEFAULT);
                                targetFile = new File(targetFilePath);
                                break;
                        }

                        // An ordinal other than 0 or 4 leaves fileData null. That becomes a
                        // FileNotFoundException and ends in the share-failed toast.
                        if (fileData != null) {
                            FileUtil.writeBytesToFile(fileData, targetFile);
                            observableEmitter.onNext(targetFilePath);
                        } else {
                            observableEmitter.onError(new FileNotFoundException());
                        }
                    }).subscribeOn(IoScheduler.instance())
                            .observeOn(MainThreadScheduler.instance())
                            .subscribe(
                                    path -> shareConvertedFile(resultEntity, pageItem, targetFormat, operateSource, path),
                                    this::handleConvertError
                            ));
                }

                // Closes the progress dialog and copies the converted file to the page-numbered
                // export name; the intermediate file at targetFilePath stays where it is.
                private void shareConvertedFile(ScannerResultEntity resultEntity,
                        PagePreviewAdapter.PageItem pageItem,
                        SharePopup.OperateType operateType,
                        SingleWordPreviewContract.OperateType operateSource,
                        String path) {
                    view.dismissProgress();
                    String exportPath = copyExportFile(path, resultEntity, pageItem, operateType);
                    view.handleShareResult(exportPath, operateType, operateSource);
                }

                // Any decode, write or emitter error lands here and shows a generic failure toast
                // rather than the raw message.
                public final void handleConvertError(Throwable error) {
                    view.dismissProgress();
                    ToastUtil.toastShort(view.getString(StringResourceIds.cls_export_share_failed));
                }

                @Override
                public void onCancel() {
                    view.dismissProgress();
                }

                @Override
                public void onComplete() {
                    view.dismissProgress();
                }

                @Override
                public void onError(String message) {
                    view.dismissProgress();
                    ToastUtil.toastShort(message);
                }
            };

            // Ordinal 4 uses uploadFile and ordinal 0 uses uploadFileWithForm. Any other ordinal
            // starts no upload, so the callback never runs and no progress dialog is shown.
            switch (targetFormat.ordinal()) {
                case 4:
                    WordOcrHelper.uploadFile(recordFile, callback);
                    break;
                case 0:
                    WordOcrHelper.uploadFileWithForm(recordFile, callback);
                    break;
            }
        }
    }

    /**
     * Second recognition pass (mode 1) through recognizeBitmapAsync. It returns at once when the
     * enhance path is empty or the view is null. An enhanced record whose isRequest is true is
     * reused instead of requested again.
     */
    public void fetchBackupRecord(PagePreviewAdapter.PageItem pageItem) {
        String enhancePath = pageItem.bitmapBean.getEnhancePath();
        if (TextUtils.isEmpty(enhancePath) || view == null) return;

        pageItem.mode = 1;
        if (pageItem.enhancedRecord != null && pageItem.enhancedRecord.isRequest()) {
            view.postLoadingHidden(null);
            view.refreshItem(pageItem);
        } else {
            WordOcrHelper.recognizeBitmapAsync(pageItem.bitmapBean, new ExportCallback2() {
                @Override
                public void onStart(Disposable d) {
                    addDisposable(d);
                    view.postLoadingShown(null);
                }

                @Override
                public void onSuccess(Object result) {
                    WordRecordEntity record = (WordRecordEntity) result;
                    // Unlike the first pass, a zero-word result here is still stored and shown,
                    // with only a toast.
                    if (record.getWordTotal() == 0) {
                        ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_empty));
                    }
                    pageItem.enhancedRecord = record;
                    view.refreshItem(pageItem);
                    // The record reaches postLoadingHidden only when there is no original record;
                    // otherwise null is passed.
                    view.postLoadingHidden(pageItem.originalRecord != null ? null : record);
                }

                @Override
                public void onError(String errorMsg) {
                    if (!CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
                        errorMsg = view.getString(StringResourceIds.cls_ocr_net_fail);
                    }
                    ToastUtil.toastCloudScanMsg(errorMsg);
                    // Once enhancedFailed is set, a later failing or empty first pass reports to
                    // the user instead of calling this method again.
                    pageItem.enhancedFailed = true;
                    view.refreshItem(pageItem);
                    view.postLoadingHidden(null);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
