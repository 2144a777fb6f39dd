package unnamed;

/**
 * Requests a particular fusion mode.
 *
 * @param <T> the element type
 */
public interface FusionRequester<T> extends FusibleObservable<T> {

    /**
     * @param mode the requested fusion mode
     * @return the resulting fusion mode
     */
    int requestFusion(int mode);
}
