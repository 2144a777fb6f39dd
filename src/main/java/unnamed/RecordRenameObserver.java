/*
 * Reports the result of a rename: on success it shows a toast, closes loading and updates the
 * view's name; on failure it closes loading and shows a toast.
 */
package unnamed;

public final class RecordRenameObserver extends SimpleObserver<Object> {

    public final RecordPresenter2 presenter;
    public final String id;
    public final String newName;

    public RecordRenameObserver(RecordPresenter2 presenter, String id, String newName) {
        this.presenter = presenter;
        this.id = id;
        this.newName = newName;
    }

    @Override
    public final void onNext(Object o) {
        ToastUtil2.showToast("改名成功");
        presenter.view.cancelLoading();

        // The view gets only the id and the new name; the first argument is left null.
        presenter.view.updateVoiceName(null, id, newName);
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.cancelLoading();
        ToastUtil2.showToast("改名失败");
    }
}
