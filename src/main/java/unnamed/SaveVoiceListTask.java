/*
 * Same steps as SaveVoiceListFunction: update() on currentVoice, swap in the list, save to the
 * cache, emit an empty string. A null currentVoice throws.
 */
package unnamed;

import java.util.List;
import io.reactivex.functions.Function;

public final class SaveVoiceListTask implements Function {
    public final AudioDetailPresenter presenter;
    public final List list;

    public SaveVoiceListTask(AudioDetailPresenter presenter, List list) {
        super();
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final Object apply(Object o) {
        presenter.currentVoice.update();
        presenter.currentVoice.setList(list);
        AudioCacheDao.saveVoice(presenter.currentVoice);
        return "";
    }
}
