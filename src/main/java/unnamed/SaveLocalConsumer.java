/*
 * Finishes a local save. Success is reported first, then a VoiceRenameEvent carries the ids, title
 * and joined text, and finally the list is uploaded.
 */
package unnamed;

import java.util.List;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

public final class SaveLocalConsumer implements Consumer {
    public final AudioDetailPresenter presenter;
    public final BasePresenter.SuccessCallback successCallback;
    public final List list;
    public final BasePresenter.ErrorCallback2 errorCallback;

    public SaveLocalConsumer(AudioDetailPresenter presenter, BasePresenter.SuccessCallback successCallback, List list, BasePresenter.ErrorCallback2 errorCallback) {
        super();
        this.presenter = presenter;
        this.successCallback = successCallback;
        this.list = list;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void accept(Object o) {
        successCallback.onSuccess("local save success.");
        EventBus.getDefault().post(
                new VoiceRenameEvent(presenter.currentVoice.getId(), presenter.currentVoice.getAppFileID(),
                        presenter.activity.getTitleText(), AppUtils.joinContent(list)));
        // Upload failures reach errorCallback after success was already reported.
        presenter.uploadVoiceList(list, errorCallback);
    }
}
