/*
 * Callback pair that receives a subscription's Disposable and any error it ends with.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
public interface ErrorObserver<T> {

    void onError(Throwable t);

    void onSubscribe(Disposable d);
}
