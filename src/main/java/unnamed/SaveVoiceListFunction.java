/*
 * Stamps currentVoice with update() before replacing its list, then saves it to the local cache.
 * The returned empty string only lets the stream continue, and currentVoice must be set.
 */
package unnamed;

import java.util.List;
import io.reactivex.functions.Function;

public final class SaveVoiceListFunction implements Function {
    public final AudioDetailPresenter presenter;
    public final List list;

    public SaveVoiceListFunction(AudioDetailPresenter presenter, List list) {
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
