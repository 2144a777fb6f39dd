/*
 * Subscriber at the end of a rename chain. Any emission updates the view row for the entity's app
 * file id with the new name and shows success. An error only ends loading and shows a failure
 * toast.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class RenameSubscriber extends SimpleObserver<Object> {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;
    public final String name;

    public RenameSubscriber(RecordListPresenter presenter, ConvertRecordEntity convertRecordEntity, String str) {
        this.presenter = presenter;
        this.entity = convertRecordEntity;
        this.name = str;
    }

    @Override
    public void onError(Throwable th) {
        presenter.view.cancelLoading();
        ToastUtil2.show("改名失败");
    }

    @Override
    public void onNext(Object obj) {
        ToastUtil2.show("改名成功");
        presenter.view.cancelLoading();
        presenter.view.updateVoiceName(entity.getAppFileID(), name);
    }
}
