/*
 * Drives the presenter's view around one OCR request through RxJava callbacks. onSubscribe shows
 * loading and hands the subscription to the presenter. onComplete either uploads one record,
 * merges several into a docx, or marks the preview as failed. onError shows a message that depends
 * on the network. Emitted values are not used.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR扫描结果Observer
 */
public class ScanResultObserver implements Observer {
    public final ScanTaskPresenter presenter;
    /**
     * This is read only in onComplete, so its slots must be filled before completion.
     */
    public final WordRecordEntity[] entities;
    public final List entityList;

    @Override
    public void onComplete() {
        boolean hasSuccess = false;
        for (WordRecordEntity one : this.entities) {
            if (one != null) {
                hasSuccess = true;
                break;
            }
        }
        if (hasSuccess) {
            // 过滤掉识别失败（为null）的记录
            ArrayList<WordRecordEntity> list = new ArrayList<>();
            for (WordRecordEntity entity : this.entities) {
                if (entity != null) {
                    list.add(entity);
                }
            }
            if (list.size() == 0) {
                presenter.view.dismissProgress();
            } else if (list.size() == 1) {
                WordRecordEntity entity = list.get(0);
                WordOcrHelper.uploadWordFile(entity, new SingleRecordCallback(presenter, entity, this.entityList));
            } else {
                // Several records are merged into one docx, tagged with the joined picture ids of
                // entityList.
                WordOcrHelper.mergeWordsToDocx(list, ScanImageHelper.joinPicIds(this.entityList),
                        new MultiRecordCallback(presenter, this.entityList));
            }
            return;
        }
        // The empty-result toast appears only when one image was sent; every batch with no record
        // still marks the preview as a normal failure.
        if (this.entityList.size() == 1) {
            ToastUtil.toastCloudScanMsg(StringUtil.getString(R.string.cls_ocr_back_request_empty));
        }
        presenter.previewBean.setNormalFail(true);
        presenter.view.showResult();
    }

    @Override
    public void onError(Throwable th) {
        // The first string is shown when a network is available, the second otherwise.
        ToastUtil.toastCloudScanMsg(StringUtil.getString(CommonUtil.isNetworkAvailable(ScanImageHelper.getContext()) 
            ? R.string.cls_xunfei_request_fail 
            : R.string.cls_ocr_net_fail));
        presenter.view.dismissProgress();
        presenter.view.showResult();
    }

    @Override
    public void onSubscribe(Disposable he) {
        presenter.view.showLoading();
        presenter.addDisposable(he);
    }

    @Override
    public void onNext(Object o) {
        String s = (String) o;
    }

    public ScanResultObserver(
            ScanTaskPresenter presenter, 
            WordRecordEntity[] entities, 
            List entityList) {
        this.presenter = presenter;
        this.entities = entities;
        this.entityList = entityList;
    }
}
