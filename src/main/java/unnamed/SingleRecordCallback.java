package unnamed;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Normal recognition on the Word preview with one recognised page: the record with its PDF
 * becomes the normal result and the screen is rebuilt; a failure marks the normal result failed.
 */
public class SingleRecordCallback extends WordFileUploadCallback {
    public final ScanTaskPresenter presenter;
    public final List entityList;

    public SingleRecordCallback(ScanTaskPresenter presenter, WordRecordEntity entity, List entityList) {
        super(null, entity);
        this.presenter = presenter;
        this.entityList = entityList;
    }

    @Override
    public void onStart(Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onPdfReady(WordRecordEntity record) {
        presenter.previewBean.setNormalEntity(record);
        presenter.view.showResult();
    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.toastCloudScanMsg(msg);
        presenter.previewBean.setNormalFail(true);
        presenter.view.showResult();
    }
}
