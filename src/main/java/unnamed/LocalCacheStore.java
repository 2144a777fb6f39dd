/*
 * Reads and writes single values in the private "ast_local_cache" SharedPreferences file. The
 * value type is chosen from the runtime class of the default or value: Boolean, Integer and Long
 * are stored natively, and anything else is stored as a String.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the ASR screens kept on the device (filter switches, saved transcript JSON by
 * appFileId, permission prompts), read back in the type of the given default.
 */
public class LocalCacheStore {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("ast_local_cache", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        // A missing key returns the default object itself, even null, without touching its type.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        // A stored key must be read with a default of the same type it was written with; otherwise
        // SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        return prefs.getString(key, String.valueOf(defaultValue));
    }

    public static Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including Float or null, is stored as text through String.valueOf,
            // so null becomes "null" and a later read with a numeric default fails.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void save(String key, Object value) {
        put(key, value);
    }
}
