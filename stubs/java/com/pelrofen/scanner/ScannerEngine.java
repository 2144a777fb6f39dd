package com.pelrofen.scanner;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Stand-in for the native engine core com.pelrofen.scanner.ScannerEngine (licence part). It holds
 * no licence list, so it accepts no key: both inits answer -1 (invalid key, SDK code 102).
 */
public class ScannerEngine {

    public static int InitEngine(Context context, String appKey, String deviceId) {
        return -1;
    }

    public static int InitEngineAndAttack(Context context, String appKey, String deviceId, String ls, String yz) {
        return -1;
    }

    /** MD5 (hex) over package, device id and online key, as the authorisation request carries it. */
    public static String GenerateSignature(Context context, String deviceId, String onlineKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((context.getPackageName() + deviceId + onlineKey).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
