package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in shim (same package as Glide 4.9): opens the package-private DrawableToBitmapConverter
 * to the in-tree copy of DrawableTransformation.
 */
public final class DrawableConverterAccess {
    private DrawableConverterAccess() {
    }

    public static Resource<Bitmap> convert(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        return DrawableToBitmapConverter.convert(bitmapPool, drawable, width, height);
    }
}
