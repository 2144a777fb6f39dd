/*
 * Observes a recognition run whose results land in the shared records array. Subscribing starts
 * the loading view and registers the disposable with the presenter. Emitted items are ignored, and
 * the outcome is decided only at completion or on error.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Collects a normal-recognition run over the selected pages (batch screen): when it ends, the
 * records found are exported (request code 1); with none the preview opens empty.
 */
public class EntityLoadSubscriber implements Observer<Object> {
    public final BatchExportPresenter presenter;
    public final List<BitmapBean> bitmapBeans;
    /**
     * Read only at completion; null slots are skipped.
     */
    public final WordRecordEntity[] records;

    public EntityLoadSubscriber(BatchExportPresenter presenter, List<BitmapBean> bitmapBeans, WordRecordEntity[] records) {
        this.presenter = presenter;
        this.bitmapBeans = bitmapBeans;
        this.records = records;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.view.ocrLoadingView.startLoading();
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object index) {
    }

    @Override
    public void onError(Throwable e) {
        // The message depends on connectivity: with a network it shows the request-failure text,
        // without one the network-failure text. The preview then opens with no records.
        ToastUtil.toastCloudScanMsg(presenter.view.getString(CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())
                ? StringResourceIds.cls_xunfei_request_fail : StringResourceIds.cls_ocr_net_fail));
        presenter.view.ocrLoadingView.stopLoading();
        presenter.view.openWordPreview(bitmapBeans, null, true);
    }

    @Override
    public void onComplete() {
        // One non-null record is enough to export the whole array with request code 1. Loading is
        // not stopped here on that path.
        for (WordRecordEntity record : records) {
            if (record != null) {
                BatchExportPresenter.exportEntities(presenter, records, 1, bitmapBeans);
                return;
            }
        }
        // Reached when every slot is null or the array is empty. Loading stops and the empty
        // preview opens, just as on error.
        presenter.view.ocrLoadingView.stopLoading();
        presenter.view.openWordPreview(bitmapBeans, null, true);
    }
}
