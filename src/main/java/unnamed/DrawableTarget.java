package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableTarget extends ResourceTarget {

    public final PageAdapter.PageViewHolder holder;

    public DrawableTarget(final PageAdapter.PageViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResourceReady(final Object resource, final ResourceListener listener) {
        // The resource must be a Drawable, or this throws ClassCastException.
        Drawable drawable = (Drawable) resource;
        holder.enhanceImage.setImageDrawable(drawable);
    }
}
