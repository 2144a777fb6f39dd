package unnamed;

/**
 * The refresh layout as its listeners and headers see it: ends the running refresh.
 */
public interface RefreshFinisher {
    RefreshFinisher finishRefresh(int delayed, boolean success, Boolean noMoreData);

    void setEnabled(boolean enabled);
}
