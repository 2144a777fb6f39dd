/*
 * RxJava operator that runs a consumer when an observer subscribes and an action when that
 * subscription is disposed, passing every value through unchanged.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.observers.DisposableLambdaObserver;
public final class DoOnSubscribeObservable<T> extends AbstractOperator<T, T> {

    public final Consumer<? super Disposable> onSubscribe;
    public final Action onDispose;

    /**
     * Wraps the given source.
     *
     * @param source the upstream source
     */
    public DoOnSubscribeObservable(Observable<T> source, Consumer<? super Disposable> onSubscribe,
            Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each subscriber gets its own DisposableLambdaObserver, which calls onSubscribe with the
        // upstream Disposable and runs onDispose when the downstream disposes; source comes from
        // the superclass.
        source.subscribe(new DisposableLambdaObserver<T>(observer, onSubscribe, onDispose));
    }
}
