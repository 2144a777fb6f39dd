package unnamed;

import io.reactivex.disposables.Disposable;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * Forwards every event to the owner's callback, marking the entity failed on error.
 */
public class WordRecordCallbackWrapper implements ExportCallback2<WordRecordEntity> {
    public final WordExportRequest wrapper;

    public WordRecordCallbackWrapper(WordExportRequest wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(WordRecordEntity wordRecordEntity) {
        wrapper.owner.callback.onSuccess(wordRecordEntity);
    }

    @Override
    public void onCancel() {
        wrapper.owner.callback.onCancel();
    }

    @Override
    public void onError(String msg) {
        // The failure is saved only while the network is available.
        if(CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
            wrapper.entity.setPdfFail(true);
            ScannerDbHelper.saveWord(wrapper.entity);
        }
        // The callback always gets the fixed resource text; msg is not passed on.
        wrapper.owner.callback.onError(ScanImageHelper.getContext().getString(R.string.cls_ocr_back_request_fail));
    }

    @Override
    public void onStart(Disposable disposable) {
        wrapper.owner.callback.onStart(disposable);
    }

    @Override
    public void onComplete() {
        wrapper.owner.callback.onComplete();
    }
}
