/*
 * Handles the result of a single-entity request by showing the export menu and posting an
 * UpdateRecordEvent for the entity. On error it hides loading and toasts the message, and its
 * disposable is registered with the presenter.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.EventBusHelp;
import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class EntityCallback extends CallbackObserver {
    public final RecordPresenter2 presenter;
    public final String entityId;

    public EntityCallback(RecordPresenter2 presenter, String entityId) {
        this.presenter = presenter;
        this.entityId = entityId;
    }

    @Override
    public final void onSuccess(Object response) {
        ConvertRecordEntity entity = (ConvertRecordEntity) response;
        // Status 4 becomes 5 while UploadManager2 still reports an upload for this id, which is
        // the same adjustment that loadRecords and RefreshObserver make.
        if (entity.getVoiceStatus() == 4
                && UploadManager2.isUploading(entityId)) {
            entity.setVoiceStatus(5);
        }
        presenter.view.cancelLoading();
        presenter.view.showExportMenu(entity);
        EventBusHelp.post(new UpdateRecordEvent(entity));
    }

    @Override
    public final void onError(String message) {
        presenter.view.cancelLoading();
        ToastUtil2.showToast(message);
    }

    @Override
    public final void onProgress(Disposable disposable) {
    	presenter.addDisposable(disposable);
    }
}
