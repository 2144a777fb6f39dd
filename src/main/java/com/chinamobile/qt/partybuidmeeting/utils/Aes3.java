package com.chinamobile.qt.partybuidmeeting.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over Base64 text. The key is the UTF-8 bytes of the given string,
 * cut or padded with zero bytes to 16 bytes (AES-128).
 */
public class Aes3 {

    public static String decrypt(String cipherText, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64Codec.decode(cipherText)), StandardCharsets.UTF_8);
    }
}
