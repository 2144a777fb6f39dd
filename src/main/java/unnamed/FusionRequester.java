package unnamed;

/**
 * Requests a particular fusion mode.
 *
 * @param <T> the element type
 */
public interface FusionRequester<T> extends io.reactivex.internal.fuseable.SimpleQueue<T> {

    /**
     * @param mode the requested fusion mode
     * @return the resulting fusion mode
     */
    int requestFusion(int mode);
}
