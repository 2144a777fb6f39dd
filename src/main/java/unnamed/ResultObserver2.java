/*
 * Receives results one at a time through onNext, and an end signal through onError or onComplete.
 */
package unnamed;

public interface ResultObserver2<T> {
    void onNext(T result);

    void onError(Throwable errorUnit);

    void onComplete();
}
