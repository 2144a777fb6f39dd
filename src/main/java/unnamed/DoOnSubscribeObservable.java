package unnamed;

/**
 * Applies onSubscribe and onDispose around each downstream subscription.
 */
public final class DoOnSubscribeObservable<T> extends ObservableOperator<T, T> {

    public final RxConsumer<? super Disposable> onSubscribe;
    public final Action onDispose;

    /**
     * Wraps the given source.
     *
     * @param source the upstream source
     */
    public DoOnSubscribeObservable(Observable2<T> source, RxConsumer<? super Disposable> onSubscribe,
            Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        // A new wrapper observer is created for each subscriber, so the callbacks run once per
        // subscription.
        source.subscribe(new SubscribeCallbackObserver<T>(observer, onSubscribe, onDispose));
    }
}
