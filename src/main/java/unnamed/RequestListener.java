package unnamed;

/**
 * Callbacks for when a guide (GuideSetup) is shown or removed.
 */
public interface RequestListener {
    void onRequestAdded(GuideSetup request);

    void onRequestRemoved(GuideSetup request);
}
