package cn.evledex.cloudscanner.utils;

import android.content.Context;

import java.io.File;

import unnamed.ScanImageHelper;

/**
 * App directories used by exports.
 */
public class AppPathHelp {

    /** The app's external cache directory, or its internal cache when there is no external one. */
    public static String getExternalCacheDir() {
        Context context = ScanImageHelper.getContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
