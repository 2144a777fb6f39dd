/** Stand-in for SmartRefreshLayout's OnRefreshListener: called when a refresh starts. */
package com.scwang.smart.refresh.layout.listener;

import unnamed.RefreshFinisher;

public interface OnRefreshListener {
    void onRefresh(RefreshFinisher refreshLayout);
}
