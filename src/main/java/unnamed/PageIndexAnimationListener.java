/*
 * Listener for a fade-out animation on a page view holder: the start and repeat callbacks do
 * nothing, and the end callback takes the holder's page number label out of the layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a page's index label once its fade-out has run.
 */
public class PageIndexAnimationListener implements Animation.AnimationListener {
    public final PagePreviewAdapter.PageViewHolder holder;

    public PageIndexAnimationListener(PagePreviewAdapter.PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.pageText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
