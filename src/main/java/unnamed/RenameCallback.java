/*
 * Handles a rename request. On success it shows a "rename succeeded" toast, hides loading and
 * gives the view the request's id, app file id and new voice name. On error it hides loading and
 * shows a rename failure toast asking to check the network. Its disposable is registered with the
 * presenter.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

public final class RenameCallback extends CallbackObserver {
    public final RecordAudioRequest request;
    public final RecordPresenter2 presenter;

    public RenameCallback(RecordPresenter2 presenter, RecordAudioRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onSuccess(Object response) {
        ToastUtil2.showToast("改名成功");
        presenter.view.cancelLoading();
        presenter.view.updateVoiceName(request.getId(),
                request.getAppFileID(),
                request.getVoiceName());
    }

    @Override
    public final void onError(String message) {
        presenter.view.cancelLoading();
        ToastUtil2.showToast("改名失败 请检查网络");
    }

    @Override
    public final void onProgress(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
