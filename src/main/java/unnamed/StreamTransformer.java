package unnamed;

/**
 * Turns an upstream Observable2 into a result whose element type may differ.
 */
public interface StreamTransformer<Upstream, Downstream> {

    ObservableResult<Downstream> apply(Observable2<Upstream> upstream);
}
