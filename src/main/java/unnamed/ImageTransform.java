package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Leaves the picture as it is but keys Glide's cache on a version and the file's size, so a page
 * image rewritten in place (enhanced, cropped) is loaded again instead of served from the cache.
 */
public class ImageTransform extends BitmapTransformation {
    public final int version;
    public final long size;

    public ImageTransform(int version, long size) {
        this.version = version;
        this.size = size;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("unnamed.ImageTransform").getBytes());
        messageDigest.update(ByteBuffer.allocate(12).putInt(version).putLong(size).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform && ((ImageTransform) o).version == version && ((ImageTransform) o).size == size;
    }

    @Override
    public int hashCode() {
        return (int) (31 * version + size);
    }
}
