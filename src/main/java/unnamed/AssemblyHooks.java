/*
 * Pass-through hooks: each of the five deprecated methods returns the argument it was given,
 * unchanged. A subclass can override only the hooks it needs, to swap a Single or Observable
 * piece, an error or a Disposable, while the rest keep the identity behaviour.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import rx.Single;
import rx.Observable;
public abstract class AssemblyHooks {
    @Deprecated
    public <T> Single.OnSubscribe<T> assembleSingle(Single.OnSubscribe<T> baseTransformer) {
        return baseTransformer;
    }

    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T> assembleObservable(Observable.Operator<? extends R, ? super T> baseTransformer) {
        return baseTransformer;
    }

    @Deprecated
    public <T> Throwable assembleError(Throwable baseTransformer) {
        return baseTransformer;
    }

    @Deprecated
    public <T> Disposable assembleCompletable(Disposable baseTransformer) {
        return baseTransformer;
    }

    @Deprecated
    public <T> Observable.OnSubscribe<T> assembleSingleObserver(Single<? extends T> composedSingle, Observable.OnSubscribe<T> baseObserver) {
        return baseObserver;
    }
}
