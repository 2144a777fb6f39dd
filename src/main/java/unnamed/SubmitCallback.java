package unnamed;

import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

/**
 * On a failed submit, the view gets the record id and message through onUploadFailed. Nothing
 * is shown when the view is null.
 */
public final class SubmitCallback extends CallbackObserver<String> {
    public final RecordPresenter2 presenter;
    public final RecordAudioRequest request;

    public SubmitCallback(RecordPresenter2 presenter, RecordAudioRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onError(String message) {
        if (presenter.view != null) {
            presenter.view.onUploadFailed(request.getId(), message);
        }
    }
}
