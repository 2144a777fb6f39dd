package unnamed;

/**
 * Callbacks for a stream of T values, with separate error and completion signals.
 */
public interface ResultObserver<T> {
    void onSubscribe(SubscriptionHandle s);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
