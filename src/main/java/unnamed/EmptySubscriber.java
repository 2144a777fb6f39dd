package unnamed;

/**
 * Ignores every event. Use it where a DownloadCallback is required but no reaction is wanted.
 */
public class EmptySubscriber<T> implements DownloadCallback<T> {
	public EmptySubscriber(){}

	@Override
	public void onStart(he1 d) {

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
