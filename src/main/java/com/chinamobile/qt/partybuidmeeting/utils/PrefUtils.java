/*
 * Reads and writes strings and booleans in the application's default SharedPreferences file.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The host app's settings (login token, first-use flags, values the web page stores) in the
 * application's default preferences.
 */
public final class PrefUtils {
    /**
     * No instances; only static helpers.
     */
    private PrefUtils() {
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
