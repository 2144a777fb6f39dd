package unnamed;

import android.view.View;

/**
 * Runs once the page's PDF view has had time to draw: the PDF is shown and the cover snapshot and
 * the page image behind it are hidden.
 */
public class PdfShowRunnable implements Runnable {
    public final PagePreviewAdapter.PageViewHolder holder;

    public PdfShowRunnable(PagePreviewAdapter.PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.coverImage.setVisibility(View.GONE);
        holder.enhanceImage.setVisibility(View.GONE);
    }
}
