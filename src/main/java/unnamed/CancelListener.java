package unnamed;

/**
 * Implemented by parties that want to be told of a cancellation.
 */
public interface CancelListener {

    /**
     * Called when the associated operation is cancelled.
     */
    void onCancel();
}
