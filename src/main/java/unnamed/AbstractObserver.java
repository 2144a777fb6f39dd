package unnamed;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

/**
 * An abstract observer whose upstream can be disposed through {@link #dispose()}.
 * {@link #onStart()} is called once the upstream has been set.
 *
 * @param <T> the value type received
 */
public abstract class AbstractObserver<T> implements Observer<T>, Disposable {

	/** The active upstream subscription. */
	public final AtomicReference<Disposable> upstream = new AtomicReference<>();

	public AbstractObserver() {
		super();
	}

    @Override
    public final void onSubscribe(Disposable d) {
        // onStart runs only if EndConsumerHelper.setOnce returns true for this upstream.
        if (EndConsumerHelper.setOnce(upstream, d, getClass())) {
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
