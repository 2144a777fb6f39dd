package unnamed;

/**
 * Presenter of a paged list: remembers the last page loaded and whether another follows.
 *
 * @param <V> the list screen
 */
public abstract class BaseListPresenter<V> extends BasePresenter<V> {
    /** Page state; page 0 means nothing loaded yet. */
    public static final class PageControl {
        public int page;
        public boolean hasNext = true;
    }

    public final PageControl pageControl = new PageControl();

    public BaseListPresenter(V view) {
        super(view);
    }

    /** Requests page {@code index} (1-based). */
    public abstract void loadPage(int index);

    /** Requests the page after the last one loaded; false when there is none. */
    public boolean loadNextPage() {
        if (!pageControl.hasNext) {
            return false;
        }
        loadPage(pageControl.page + 1);
        return true;
    }

    public boolean isDetached() {
        return view == null;
    }
}
