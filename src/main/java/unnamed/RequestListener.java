package unnamed;

/**
 * Callbacks for when a Request2 is added or removed.
 */
public interface RequestListener {
    void onRequestAdded(Request2 request);

    void onRequestRemoved(Request2 request);
}
