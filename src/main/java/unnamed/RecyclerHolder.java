package unnamed;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Listener for the state changes of a refresh layout.
 */
public interface RecyclerHolder {
    void onStateChanged(RefreshFinisher layout, RefreshState oldState, RefreshState newState);
}
