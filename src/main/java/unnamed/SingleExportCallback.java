package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * OCR of the selected pages with one recognised page (batch screen): the uploaded record goes to
 * saveEntity, which previews it; position is its request code (0 for the first pass).
 */
public class SingleExportCallback extends WordFileUploadCallback {
    public final BatchExportPresenter presenter;
    public final int position;
    public final List<BitmapBean> bitmapBeans;

    public SingleExportCallback(BatchExportPresenter presenter, int position, List<BitmapBean> bitmapBeans, WordRecordEntity entity) {
        super(null, entity);
        this.presenter = presenter;
        this.position = position;
        this.bitmapBeans = bitmapBeans;
    }

    @Override
    public void onStart(Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onPdfReady(WordRecordEntity record) {
        presenter.saveEntity(record, position, bitmapBeans);
    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.toastCloudScanMsg(msg);
        presenter.view.ocrLoadingView.stopLoading();
        presenter.view.openWordPreview(bitmapBeans, null, true);
    }
}
