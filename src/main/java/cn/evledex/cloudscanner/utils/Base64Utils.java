package cn.evledex.cloudscanner.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text without line breaks, so the result can go into a header or a signature.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }
}
