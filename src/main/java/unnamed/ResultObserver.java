/*
 * Receives a subscription handle, each item, and then an error or completion.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
public interface ResultObserver<T> {
    void onSubscribe(Disposable s);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
