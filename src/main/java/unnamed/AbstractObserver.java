package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An abstract observer whose upstream can be disposed through {@link #dispose()}.
 * {@link #onStart()} is called once the upstream has been set.
 *
 * @param <T> the value type received
 */
public abstract class AbstractObserver<T> implements Observer2<T>, he1 {

	/** The active upstream subscription. */
	public final AtomicReference<he1> upstream = new AtomicReference<>();

	public AbstractObserver() {
		super();
	}

    @Override
    public final void onSubscribe(he1 d) {
        // onStart runs only if ih1.c returns true for this upstream.
        if (ih1.c(upstream, d, getClass())) {
            onStart();
        }
    }

	public void onStart() {
	}

	@Override
	public final boolean isDisposed() {
		// True once dispose() has stored the shared DISPOSED marker.
		return upstream.get() == DisposableHelper.DISPOSED;
	}

    @Override
	public final void dispose() {
        DisposableHelper.dispose(upstream);
    }
}
