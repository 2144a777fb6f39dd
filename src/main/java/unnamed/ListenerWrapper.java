package unnamed;

import app.base.PdfPreviewView;

/**
 * Only stores the given page view holder as its final delegate.
 */
public class ListenerWrapper implements PdfPreviewView.OnDetachedListener {
    public final PageAdapter.PageViewHolder delegate;

    public ListenerWrapper(PageAdapter.PageViewHolder delegate) {
        this.delegate = delegate;
    }
}
