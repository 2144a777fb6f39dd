package unnamed;

import io.reactivex.Observable;
/**
 * Turns an upstream Observable into a result whose element type may differ.
 */
public interface StreamTransformer<Upstream, Downstream> {

    ObservableResult<Downstream> apply(Observable<Upstream> upstream);
}
