package unnamed;

/**
 * Registers each received he1 with the presenter through addDisposable.
 */
public final class SyncDisposeConsumer implements se1 {
    public final AudioDetailPresenter presenter;

    public SyncDisposeConsumer(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.addDisposable((he1) o);
    }
}
