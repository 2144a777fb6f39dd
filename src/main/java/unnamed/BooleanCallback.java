package unnamed;

/**
 * Delivers a single boolean outcome through onResult.
 */
public interface BooleanCallback {
    /**
     * Method invoked when result should be delivered
     *
     * @param result the result to be delivered
     */
    void onResult(boolean result);
}
