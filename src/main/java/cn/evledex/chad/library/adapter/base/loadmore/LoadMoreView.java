package cn.evledex.chad.library.adapter.base.loadmore;

/**
 * Layout and view ids of a load-more footer.
 */
public abstract class LoadMoreView {
    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadFailViewId();

    public abstract int getLoadEndViewId();
}
