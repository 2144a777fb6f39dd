/*
 * Turns a request result into view calls: success reports translation progress, and an error calls
 * onUploadRetry then onUploadFailed. Both do nothing when the view is null.
 */
package unnamed;

public final class SyncCallback extends EmptyListener<Object> {

    public final ConvertPresenter presenter;

    public SyncCallback(ConvertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        if (presenter.view != null) {
            presenter.view.onTranslateProgress();
        }
    }

    @Override
    public void onError(String str) {
        if (presenter.view != null) {
            presenter.view.onUploadRetry();
            presenter.view.onUploadFailed();
        }
    }
}
