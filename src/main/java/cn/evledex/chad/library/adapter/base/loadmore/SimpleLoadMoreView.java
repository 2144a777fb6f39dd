/*
 * Supplies the default load-more footer for LoadMoreView by returning one fixed layout resource
 * and the ids of the three child views for the loading, load-failed and load-ended states.
 */
package cn.evledex.chad.library.adapter.base.loadmore;

import unnamed.ViewIds2;
import unnamed.LayoutRes;

/**
 * Default Load more View
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_base_adapter_brvah_quick_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return ViewIds2.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return ViewIds2.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return ViewIds2.load_more_load_end_view;
    }
}
