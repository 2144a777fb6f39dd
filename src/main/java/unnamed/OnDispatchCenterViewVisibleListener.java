package unnamed;

/**
 * Asked by the combination list to show the dispatch center (the corporate directory).
 */
public interface OnDispatchCenterViewVisibleListener {
    void showDispatchCenterView();
}
