package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import io.reactivex.Observable;
/**
 * Turns an upstream Observable into a result whose element type may differ.
 */
public interface StreamTransformer<Upstream, Downstream> extends ObservableTransformer<Upstream, Downstream> {

    ObservableSource<Downstream> apply(Observable<Upstream> upstream);
}
