/** Stand-in for SmartRefreshLayout's RefreshState: the states of a pull-to-refresh layout. */
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish,
    Loading
}
