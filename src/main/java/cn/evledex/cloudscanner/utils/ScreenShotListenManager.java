/*
 * Walks the media store's images from newest to oldest added and returns the first path that,
 * lowercased, contains any keyword; with no match every row is read. Any failure, such as a
 * refused query, yields null.
 */
package cn.evledex.cloudscanner.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.Locale;

import unnamed.ScanImageHelper;

/**
 * Finds the user's latest screenshot: the newest image in the media store whose path names a
 * screenshot folder or file.
 */
public class ScreenShotListenManager {
    /**
     * Paths are lowercased before matching, so Latin keywords must be written in lowercase to ever
     * match.
     */
    public static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "截屏", "截图"};

    public static String getShotImagePath() {
        try (Cursor cursor = ScanImageHelper.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String lower = path.toLowerCase(Locale.ROOT);
                for (String keyword : KEYWORDS) {
                    if (lower.contains(keyword)) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
