/*
 * Glide decoder for android.resource URIs. It loads the URI as a Drawable through the
 * ResourceDrawableDecoder, then converts that drawable to a Bitmap resource at the requested width
 * and height, using the bitmap pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import com.bumptech.glide.load.resource.bitmap.DrawableConverterAccess;

public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
    public final BitmapPool bitmapPool;
    public final ResourceDrawableDecoder resourceLoader;

    public UriBitmapDecoder(ResourceDrawableDecoder resourceLoader, BitmapPool bitmapPool) {
        this.resourceLoader = resourceLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Uri uri, Options options) {
        // Only the scheme is checked; any other scheme, or a URI without one, is left to other
        // decoders.
        return "android.resource".equals(uri.getScheme());
    }

    @Override
    public Resource<Bitmap> decode(Uri uri, int i, int i2, Options options) {
        Resource<Drawable> load = this.resourceLoader.decode(uri, i, i2, options);
        // A null drawable result is passed on as null, meaning nothing was decoded.
        if (load == null) {
            return null;
        }
        return DrawableConverterAccess.convert(this.bitmapPool, load.get(), i, i2);
    }
}
