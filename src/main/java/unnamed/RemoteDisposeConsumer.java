/*
 * Used where a Disposable must be handed over so the presenter can end the request with its other
 * subscriptions; the cast rejects other objects.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Registers each received Disposable with the presenter through addDisposable.
 */
public final class RemoteDisposeConsumer implements Consumer {
    public final AudioDetailPresenter presenter;

    public RemoteDisposeConsumer(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.addDisposable((Disposable) o);
    }
}
