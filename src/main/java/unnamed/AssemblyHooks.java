package unnamed;

import io.reactivex.disposables.Disposable;
/**
 * Each hook hands back its argument unchanged, so a subclass that overrides none of them alters
 * nothing.
 */
public abstract class AssemblyHooks {
    @Deprecated
    public <T> SingleStream.SubscribeAction<T> assembleSingle(SingleStream.SubscribeAction<T> baseTransformer) {
        return baseTransformer;
    }

    @Deprecated
    public <T, R> ObservableStream.FlowableOperator<? extends R, ? super T> assembleObservable(ObservableStream.FlowableOperator<? extends R, ? super T> baseTransformer) {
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

    /**
     * composedSingle is ignored; only baseObserver is returned.
     */
    @Deprecated
    public <T> ObservableStream.SingleTransformer<T> assembleSingleObserver(SingleStream<? extends T> composedSingle, ObservableStream.SingleTransformer<T> baseObserver) {
        return baseObserver;
    }
}
