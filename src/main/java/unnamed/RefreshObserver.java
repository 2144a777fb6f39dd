/*
 * Applies a refreshed list of record statuses. Each entity first gets the same upload adjustment
 * as in loadRecords. Each returned status is then copied, by matching id, onto the presenter's
 * records and onto the adapter items, and the changed rows are redrawn.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import ixbevio.AstListFragment2;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

public final class RefreshObserver extends CallbackObserver {
    public final RecordPresenter2 presenter;
    public RefreshObserver(RecordPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object response) {
        List<ConvertRecordEntity> list = (List<ConvertRecordEntity>) response;
        for (ConvertRecordEntity entity : list) {
            if (entity.getVoiceStatus() == 4
                    && UploadManager2.isUploading(entity.getId())) {
                entity.setVoiceStatus(5);
            }
        }
        // Records missing from the response keep their current status.
        for (ConvertRecordEntity entity : presenter.records) {
            for (ConvertRecordEntity _entity : list) {
                if (entity.getId().equals(_entity.getId())) {
                    entity.setVoiceStatus(_entity.getVoiceStatus());
                }
            }
        }
        // Adapter updates are skipped when the view or its adapter is null; the presenter's
        // records are still updated.
        if (presenter.view != null) {
            AstListFragment2 fragment = presenter.view;
            if (fragment.adapter != null) {
                for (int i = 0; i < fragment.adapter.getItems().size(); i++) {
                    ConvertRecordEntity entity = (ConvertRecordEntity) fragment.adapter.getItems().get(i);
                    for (ConvertRecordEntity _entity : list) {
                        if (entity.getId().equals(_entity.getId())) {
                            entity.setVoiceStatus(_entity.getVoiceStatus());
                            // Positions are shifted by the header count; with the real-time header
                            // present, item 2 is notified at position 3.
                            fragment.adapter.notifyItemChanged(i + fragment.adapter.getHeaderLayoutCount());
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onProgress(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
