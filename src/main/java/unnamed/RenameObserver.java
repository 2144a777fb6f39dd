/*
 * Listener for a rename request. On success it shows a success toast, ends loading and updates the
 * name on the view row keyed by the entity's app file id. On failure it ends loading and shows a
 * network error toast. Disposables are handed to the presenter.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class RenameObserver extends EmptyListener<Object> {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;
    public final String name;

    public RenameObserver(RecordListPresenter presenter, ConvertRecordEntity convertRecordEntity, String str) {
        this.presenter = presenter;
        this.entity = convertRecordEntity;
        this.name = str;
    }

    @Override
    public void onSuccess(Object obj) {
        ToastUtil2.show("改名成功");
        presenter.view.cancelLoading();
        presenter.view.updateVoiceName(entity.getAppFileID(), name);
    }

    @Override
    public void onError(String str) {
        presenter.view.cancelLoading();
        ToastUtil2.show("改名失败 请检查网络");
    }

    @Override
    public void onProgress(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
