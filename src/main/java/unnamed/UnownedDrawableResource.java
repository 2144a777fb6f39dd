package unnamed;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.engine.Resource;

/**
 * A resource that wraps a {@link android.graphics.drawable.Drawable}.
 */
public final class UnownedDrawableResource extends DrawableResource<Drawable> {
    public UnownedDrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns a new {@link UnownedDrawableResource} wrapping the given drawable or null if the given
     * {@link Drawable} is null.
     */
    public static Resource<Drawable> wrapOrNull(Drawable drawable) {
        return drawable != null ? new UnownedDrawableResource(drawable) : null;
    }

    /**
     * For example, a 100x50 drawable counts as 20,000 bytes. Products that come out zero or
     * negative, such as an intrinsic size of -1, are raised to 1.
     */
    @Override
    public int getSize() {
        // Estimated at 4 bytes per pixel, at least 1
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    /**
     * The drawable is not owned here, so nothing is released.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }

    /**
     * Reports the drawable's runtime class, which may be a subclass of Drawable.
     */
    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }
}
