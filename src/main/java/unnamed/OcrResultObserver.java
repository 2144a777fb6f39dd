/*
 * Drives the preview screen's OCR request. On subscribe it starts the loading view and gives the
 * Disposable to the presenter; emitted strings are ignored. On error it shows a network or service
 * failure toast, stops loading and opens the word preview with no result. On completion it submits
 * the records when any entry is non-null, and otherwise opens the same empty preview.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.List;

/**
 * 预览页ocr
 */
public class OcrResultObserver implements Observer<String> {

    public final WordRecordEntity[] entities;
    public final List pageList;
    public final ScanPreviewPresenter presenter;

    public OcrResultObserver(ScanPreviewPresenter presenter, List pageList, WordRecordEntity[] entities) {
        this.presenter = presenter;
        this.pageList = pageList;
        this.entities = entities;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerPreviewActivity)this.presenter.view).ocrLoadingView.startLoading();
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(String result) {
        //do nothing
    }

    @Override
    public void onError(Throwable e) {
        // The toast depends on connectivity: with no network the network-failure message is shown,
        // otherwise the request-failure message.
        if (!CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
            ToastUtil.toastCloudScanMsg(presenter.view.getString(StringResourceIds.cls_ocr_net_fail));
        } else {
            ToastUtil.toastCloudScanMsg(presenter.view.getString(StringResourceIds.cls_xunfei_request_fail));
        }
        ((ScannerPreviewActivity)this.presenter.view).ocrLoadingView.stopLoading();
        ((ScannerPreviewActivity)this.presenter.view).openWordPreview(pageList, null, true);
    }

    @Override
    public void onComplete() {
        //当有一个lrc的ocr成功之后，仍然自动进入预览ocr
        boolean flag = false;
        // A single non-null entry is enough: [null, record, null] still submits the records.
        for (WordRecordEntity entity : entities) {
            if (entity != null) {
                flag = true;
                break;
            }
        }
        if (flag) {

            // Passes the whole array, nulls included, together with the page list.
            ScanPreviewPresenter.submitRecognized(presenter, entities, 1, pageList);
        } else {
            ((ScannerPreviewActivity)this.presenter.view).openWordPreview(pageList, null, true);
        }

    }
}
