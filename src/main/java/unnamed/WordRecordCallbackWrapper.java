/*
 * Adapts ExportCallback2 events for a Word record to the WordFileUploadCallback it wraps, and on
 * error also records the failure on that callback's entity.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * Forwards the PDF step of a Word export to its upload callback, marking the entity failed on error.
 */
public class WordRecordCallbackWrapper implements ExportCallback2<WordRecordEntity> {
    public final WordFileUploadCallback wrapper;

    public WordRecordCallbackWrapper(WordFileUploadCallback wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(WordRecordEntity wordRecordEntity) {
        wrapper.onPdfReady(wordRecordEntity);
    }

    @Override
    public void onCancel() {
        wrapper.onCancel();
    }

    @Override
    public void onError(String msg) {
        // The entity is marked failed and saved only while a network is available; the failure
        // text sent on is always the fixed request-failed resource.
        if(CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
            wrapper.entity.setPdfFail(true);
            ScannerDbHelper.saveWord(wrapper.entity);
        }
        wrapper.onFailed(ScanImageHelper.getContext().getString(R.string.cls_ocr_back_request_fail));
    }

    @Override
    public void onStart(Disposable disposable) {
        wrapper.onStart(disposable);
    }

    /**
     * Completion is not forwarded; only onPdfReady, onCancel, onFailed and onStart reach the
     * wrapped callback.
     */
    @Override
    public void onComplete() {
    }
}
