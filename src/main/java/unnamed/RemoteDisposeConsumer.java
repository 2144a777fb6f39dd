package unnamed;

/**
 * Registers each received he1 with the presenter through addDisposable.
 */
public final class RemoteDisposeConsumer implements se1 {
    public final AudioDetailPresenter presenter;

    public RemoteDisposeConsumer(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.addDisposable((he1) o);
    }
}
