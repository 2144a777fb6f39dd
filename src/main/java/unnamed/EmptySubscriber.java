package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Ignores every event. Use it where an ExportCallback2 is required but no reaction is wanted.
 */
public class EmptySubscriber<T> implements ExportCallback2<T> {
	public EmptySubscriber(){}

	@Override
	public void onStart(Disposable d) {

	}

	@Override
	public void onError(String errMsg) {

	}

	@Override
	public void onSuccess(T response) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete() {

	}
}
