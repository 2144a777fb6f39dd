/*
 * Applies a Bitmap transformation to an animated GIF in Glide. It transforms the first frame, then
 * installs the transformation on the GifDrawable together with that transformed frame. The
 * resource returned is always the same GIF resource that was passed in, now carrying the frame
 * transformation. Equality, hashing and the cache key delegate to the wrapped transformation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GifDrawableTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> transformation;

    public GifDrawableTransformation(Transformation<Bitmap> transformation) {
        this.transformation = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable drawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // The first frame is wrapped as a pooled resource so it can be returned to the pool if the
        // transformation produces a different bitmap.
        Resource<Bitmap> firstFrame = new BitmapResource(drawable.getFirstFrame(), bitmapPool);
        Resource<Bitmap> transformedFrame = this.transformation.transform(context, firstFrame, outWidth, outHeight);
        // Recycle only when a new bitmap came back; if the transformation returned its input, that
        // bitmap is still in use as the transformed frame.
        if (!firstFrame.equals(transformedFrame)) {
            firstFrame.recycle();
        }
        drawable.setFrameTransformation(this.transformation, transformedFrame.get());
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            return this.transformation.equals(((GifDrawableTransformation) o).transformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.transformation.hashCode();
    }
}
