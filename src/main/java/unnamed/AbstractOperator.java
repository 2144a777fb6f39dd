package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of an operator with one upstream source (RxJava 2's own base for this is package-private).
 */
public abstract class AbstractOperator<T, U> extends Observable<U> {
    public final ObservableSource<T> source;

    public AbstractOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
