/*
 * RxJava mapping step. It decodes every input path, stacks the bitmaps at a common width onto a
 * white RGB_565 canvas, and saves the canvas at quality 90 through ScanImageHelper.saveThumbnail.
 * The output list holds only the saved path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import io.reactivex.functions.Function;

import cn.evledex.cloudscanner.utils.AppPathHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the images top to bottom into one long image (all scaled to the narrowest width) and
 * names it fileName in the cache directory; the result is the list with that one path.
 */
public class JpgNamedImageTask implements Function<List<String>, List<String>> {
    public final String fileName;
    /**
     * Stored by the constructor; apply reads only its own argument.
     */
    public final List<String> paths;

    public JpgNamedImageTask(String fileName, List<String> paths) {
        this.fileName = fileName;
        this.paths = paths;
    }

    @Override
    public List<String> apply(List<String> images) {
        List<String> result = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // Starts at the largest int so that the first decoded bitmap sets the width. Files that
        // fail to decode are skipped.
        int width = Integer.MAX_VALUE;
        for (String path : images) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                width = Math.min(width, bitmap.getWidth());
            }
        }
        if (bitmaps.isEmpty()) {
            // When no image is readable, the result is an empty list and no file is written.
            return result;
        }
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            // Each image's height is scaled by width / its own width, rounded down. For example, a
            // 2000x1000 image at width 1000 adds 500 rows.
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        Bitmap longImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(longImage);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Uses the same formula as the height pass, so the strips fill the canvas exactly with
            // no gap at the bottom.
            int h = bitmap.getHeight() * width / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), null);
            top += h;
            // Each source is freed once drawn. All sources were decoded up front, though, so peak
            // memory holds every source plus the long image.
            bitmap.recycle();
        }
        File file = new File(AppPathHelp.getExternalCacheDir(), fileName);
        ScanImageHelper.saveThumbnail(longImage, file.getAbsolutePath(), 90);
        // Freed after saving; the result carries only the file path.
        longImage.recycle();
        result.add(file.getAbsolutePath());
        return result;
    }
}
