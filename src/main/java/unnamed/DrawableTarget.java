/*
 * Receives a drawable that Glide has finished loading and places it in the enhanceImage view of
 * the page holder given at construction, so each target serves exactly one holder.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableTarget extends SimpleTarget<Drawable> {

    public final PagePreviewAdapter.PageViewHolder holder;

    public DrawableTarget(final PagePreviewAdapter.PageViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResourceReady(final Drawable drawable, final Transition<? super Drawable> transition) {
        holder.enhanceImage.setImageDrawable(drawable);
    }
}
