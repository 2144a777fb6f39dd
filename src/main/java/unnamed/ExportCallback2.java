package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Result of an asynchronous request or job, delivered on the main thread: start (with its
 * disposable), success with the result, error with a readable message, cancel, and completion.
 */
public interface ExportCallback2<T> {
    void onStart(Disposable disposable);

    void onSuccess(T result);

    void onError(String msg);

    void onCancel();

    void onComplete();
}
