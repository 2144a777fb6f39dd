/*
 * Lists the paths of the device's images from MediaStore, newest first, keeping only rows with a
 * positive size, a non-null path and an existing file. preload fills a shared volatile field from
 * a new thread for getCachedImages; a direct loadImages call updates it too.
 */
package cn.evledex.imageselector.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's pictures (newest first) from the media store, read ahead on a thread so the
 * selector opens with them.
 */
public class ImageSelector {
    /**
     * Null until a loadImages call has finished; after that, the list that call built.
     */
    private static volatile List<String> cachedImages;

    public static void preload(Context context) {
        Context app = context.getApplicationContext();
        new Thread(() -> cachedImages = loadImages(app)).start();
    }

    public static List<String> getCachedImages() {
        return cachedImages;
    }

    public static List<String> loadImages(Context context) {
        List<String> images = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once, so the result is an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedImages = images;
        return Collections.unmodifiableList(images);
    }
}
