/*
 * Lets a Bitmap transformation run on a Drawable resource in Glide. The drawable is converted to a
 * pooled bitmap, transformed, and wrapped back as a lazily created BitmapDrawable resource. When
 * conversion gives no bitmap, isRequired chooses between throwing and passing the drawable through
 * unchanged. Equality, hashing and the disk cache key all come from the wrapped transformation
 * alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DrawableConverterAccess;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class DrawableTransformation implements Transformation<Drawable> {
    public final boolean isRequired;
    public final Transformation<Bitmap> transformation;

    public DrawableTransformation(Transformation<Bitmap> transformation, boolean isRequired) {
        this.transformation = transformation;
        this.isRequired = isRequired;
    }

    @Override
    public Resource<Drawable> transform(Context context, Resource<Drawable> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> bitmapResource = DrawableConverterAccess.convert(bitmapPool, drawable, outWidth, outHeight);
        if (bitmapResource != null) {
            Resource<Bitmap> result = this.transformation.transform(context, bitmapResource, outWidth, outHeight);
            // If the transformation handed back the converted bitmap unchanged, that intermediate
            // is recycled and the original drawable resource is returned instead of wrapping it
            // again.
            if (result.equals(bitmapResource)) {
                result.recycle();
                return resource;
            }
            return createDrawableResource(context, result);
        } else if (this.isRequired) {
            throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
        } else {
            return resource;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.transformation.updateDiskCacheKey(messageDigest);
    }

    public final Resource<Drawable> createDrawableResource(Context context, Resource<Bitmap> resource) {
        // obtain yields a BitmapDrawable resource that creates its drawable lazily; the cast
        // through the raw type widens it to Resource<Drawable>.
        return (Resource<Drawable>) (Resource) LazyBitmapDrawableResource.obtain(context.getResources(), resource);
    }

    public Transformation<BitmapDrawable> asBitmapTransformation() {
        // Returns this same object viewed with a BitmapDrawable type parameter; no new
        // transformation is created.
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableTransformation) {
            // isRequired is not compared, so wrappers that differ only in that flag are equal and
            // hash alike.
            return this.transformation.equals(((DrawableTransformation) o).transformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.transformation.hashCode();
    }
}
