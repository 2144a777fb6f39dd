/*
 * Callback for a word-result query in the scan task flow. On success it stores the word record in
 * the presenter's preview data and uploads the word file, passing control to a
 * SingleRecordCallback. On error it shows a toast, marks the normal result as failed, and makes
 * the view dismiss its progress and show the result. Its subscription is registered with the
 * presenter, so detaching the presenter disposes it.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.entity.WordInfo;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.List;

public class WordQueryCallback implements ExportCallback2<WordInfo> {
    public final ScanTaskPresenter presenter;
    public final WordRecordEntity wordRecord;
    public final List wordList;

    public WordQueryCallback(ScanTaskPresenter presenter, WordRecordEntity wordRecord, List wordList) {
        this.presenter = presenter;
        this.wordRecord = wordRecord;
        this.wordList = wordList;
    }

    @Override
    public void onSuccess(WordInfo wordInfo) {
        presenter.previewBean.setNormalEntity(wordRecord);
        WordOcrHelper.uploadWordFile(wordRecord, new SingleRecordCallback(presenter, wordRecord, wordList));
    }

    @Override
    public void onError(String errMsg) {
        // With a network available the back-request failure message is shown, otherwise the
        // network failure message.
        if (CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
            ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_fail));

        } else {
            ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_net_fail));
        }
        presenter.previewBean.setNormalFail(true);
        presenter.view.dismissProgress();
        presenter.view.showResult();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStart(Disposable subscription) {
        presenter.addDisposable(subscription);
    }
}
