/*
 * Every method reads and writes one private preferences file. put picks the typed setter from the
 * value's runtime class, and get picks the typed getter from the default's class.
 */
package cn.evledex.cloudscanner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import unnamed.AppContext;

/**
 * Key-value settings of the scanner SDK in one preferences file. {@link #get} answers in the type
 * of the default value given.
 */
public final class SPUtils {
    /**
     * All stored values live under this file name, so changing it leaves earlier values unread.
     */
    public static final String FILE_NAME = "cloud_scanner_sp";

    private SPUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double or String included, is stored as its toString text; a null
            // value goes to putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    /**
     * The default must have the type the key was stored with: after put("n", 5), get("n", 5L)
     * makes SharedPreferences throw ClassCastException.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default, or one of any other type, reads the key as a string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Stores the value Base64-encoded; null removes the key. */
    public static void putAndEncodeBase64(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        // NO_WRAP keeps the text on one line and matches the flag used when decoding.
        put(key, Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /** The decoded value stored by {@link #putAndEncodeBase64}, or null when none is stored. */
    public static String getAndDecodeBase64(String key) {
        String stored = prefs().getString(key, null);
        return stored == null ? null : new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
