/*
 * Posts a VoiceRenameEvent with the current voice's ids, the screen title and the joined text of
 * the stored list whenever it receives an item. The item itself is ignored, and currentVoice must
 * be set by then.
 */
package unnamed;

import java.util.List;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

public final class PublishSaveEventConsumer implements Consumer {
    public final AudioDetailPresenter presenter;
    public final List list;

    public PublishSaveEventConsumer(AudioDetailPresenter presenter, List list) {
        super();
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void accept(Object o) {
        EventBus.getDefault().post(
                new VoiceRenameEvent(presenter.currentVoice.getId(), presenter.currentVoice.getAppFileID(),
                        presenter.activity.getTitleText(), AppUtils.joinContent(list)));
    }
}
