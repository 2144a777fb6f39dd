package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * A simple ResourceDecoder<T, BitmapDrawable> that wraps a
 * ResourceDecoder<DataType, Bitmap>
 *
 * @param <DataType> The type of data to load the wrapped Bitmap decoder handles
 *                   (InputStream, ParcelFileDescriptor, etc).
 */
public class ResourceDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final Resources resources;

    public final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public ResourceDrawableDecoder(Resources resources,
                                   ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
    }

    /**
     * Whether a source is handled is decided entirely by the wrapped bitmap decoder.
     */
    @Override
    public boolean handles(DataType source, Options options)
            throws IOException {
        return bitmapDecoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType source, int width, int height,
                                               Options options) throws IOException {
        // Decodes a Bitmap first with the same size and options, then passes it with the resources
        // to LazyBitmapDrawableResource.f to build the drawable result.
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height, options);
        return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
    }
}
