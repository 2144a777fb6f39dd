package unnamed;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

/**
 * PDF step of one page on the text tab: the record with its PDF replaces the page's original
 * (mode 0) or enhanced (mode 1) record and the page is redrawn.
 */
public class OcrResultCallback2 implements ExportCallback2<WordRecordEntity> {
    public final WordExportPresenter presenter;
    public final int mode;
    public final PagePreviewAdapter.PageItem item;

    public OcrResultCallback2(WordExportPresenter presenter, int mode, PagePreviewAdapter.PageItem item) {
        this.presenter = presenter;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public void onStart(Disposable disposable) {
        presenter.addDisposable(disposable);
        presenter.view.postLoadingShown(null);
    }

    @Override
    public void onSuccess(WordRecordEntity record) {
        if (mode == 0) {
            item.originalRecord = record;
        } else {
            item.enhancedRecord = record;
        }
        presenter.view.refreshItem(item);
        presenter.view.postLoadingHidden(null);
    }

    @Override
    public void onError(String msg) {
        ToastUtil.toastCloudScanMsg(msg);
        presenter.view.refreshItem(item);
        presenter.view.postLoadingHidden(null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }
}
