/*
 * Passes the received item, which must be a String id, and the stored name to renameVoiceRemote;
 * an empty id means no request.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class RenameVoiceConsumer implements Consumer {
    public final AudioDetailPresenter presenter;
    public final String newName;

    public RenameVoiceConsumer(AudioDetailPresenter presenter, String newName) {
        super();
        this.presenter = presenter;
        this.newName = newName;
    }

    @Override
    public final void accept(Object o) {
        presenter.renameVoiceRemote((String) o, newName);
    }
}
