package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A simple nh0<T, BitmapDrawable> that wraps a
 * nh0<DataType, Bitmap>
 *
 * @param <DataType> The type of data to load the wrapped Bitmap decoder handles
 *                   (InputStream, ParcelFileDescriptor, etc).
 */
public class ResourceDrawableDecoder<DataType> implements nh0<DataType, BitmapDrawable> {
    public final Resources resources;

    public final nh0<DataType, Bitmap> bitmapDecoder;

    public ResourceDrawableDecoder(Resources resources,
                                   nh0<DataType, Bitmap> bitmapDecoder) {
        this.resources = up0.d(resources);
        this.bitmapDecoder = up0.d(bitmapDecoder);
    }

    /**
     * Whether a source is handled is decided entirely by the wrapped bitmap decoder.
     */
    @Override
    public boolean b(DataType source, mh0 options)
            throws IOException {
        return bitmapDecoder.b(source, options);
    }

    @Override
    public dj0<BitmapDrawable> a(DataType source, int width, int height,
                                               mh0 options) throws IOException {
        // Decodes a Bitmap first with the same size and options, then passes it with the resources
        // to dm0.f to build the drawable result.
        dj0<Bitmap> bitmapResource = bitmapDecoder.a(source, width, height, options);
        return dm0.f(resources, bitmapResource);
    }
}
