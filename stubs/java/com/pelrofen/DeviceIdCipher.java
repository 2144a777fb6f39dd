package com.pelrofen;

import java.security.MessageDigest;

/**
 * Stand-in for the SDK's device-id cipher com.pelrofen.DeviceIdCipher: turns the raw device id into
 * the 64-character hex form that IdCardSdk caches (SHA-256 of the id and the salt).
 */
public class DeviceIdCipher {

    public static String encrypt(String value, String salt) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((value + salt).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
