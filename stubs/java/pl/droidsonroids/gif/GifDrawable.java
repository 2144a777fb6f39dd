/*
 * Built stopped: nothing animates until start() is called, unlike the library's GifDrawable, which
 * plays from creation. Once started, frames wrap back to the first with no end, because the GIF's
 * loop count is never read, while the library stops after that count.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on this JVM): hands
 * decoding on to Glide's gifdecoder. Draws the current frame into the bounds and, while started, moves
 * to the next frame on the main thread after each frame's delay.
 */
public class GifDrawable extends Drawable {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new PlainBitmapProvider());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
            handler.postDelayed(this, decoder.getNextDelay());
        }
    };
    private Bitmap frame;
    private boolean running;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            if (decoder.read(out.toByteArray()) != GifDecoder.STATUS_OK) {
                throw new IOException("Not a readable GIF: " + assetName);
            }
        } finally {
            in.close();
        }
        showNextFrame();
    }

    private void showNextFrame() {
        decoder.advance();
        frame = decoder.getNextFrame();
        invalidateSelf();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(nextFrame, decoder.getNextDelay());
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    /** Shows the frame playing at position (ms from the first frame); frames are decoded in order. */
    public void seekTo(int position) {
        decoder.resetFrameIndex();
        decoder.advance();
        int end = decoder.getNextDelay();
        while (end <= position && decoder.getCurrentFrameIndex() < decoder.getFrameCount() - 1) {
            decoder.getNextFrame();
            decoder.advance();
            end += decoder.getNextDelay();
        }
        frame = decoder.getNextFrame();
        if (running) {
            handler.removeCallbacks(nextFrame);
            handler.postDelayed(nextFrame, end - position);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** New bitmaps and arrays on every request; released ones are left to the garbage collector. */
    private static final class PlainBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
