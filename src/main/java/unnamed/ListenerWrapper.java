/*
 * Adapts a page preview view holder to the PDF preview view's detach listener type by keeping it
 * as the delegate.
 */
package unnamed;

import app.base.PdfPreviewView;

public class ListenerWrapper implements PdfPreviewView.OnDetachedListener {
    public final PagePreviewAdapter.PageViewHolder delegate;

    public ListenerWrapper(PagePreviewAdapter.PageViewHolder delegate) {
        this.delegate = delegate;
    }
}
