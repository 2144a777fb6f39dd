package com.chinamobile.qt.partybuidmeeting.utils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil
{

    private static final String DES = "DES";

    /**
     * 使用 传入的key 解密
     *
     * @param src
     *            数据源
     * @return
     * @throws Exception
     */
    public static String decrypt(String src,String encryption_rand_key) throws IOException, Exception{
        if (src == null) return null;
        String newUtf = new String(decrypt( Base64Codec.decode(src), encryption_rand_key.getBytes()));
        return newUtf;
    }

    /**
     * 使用 传入的key 加密
     *
     * @param src
     *            数据源
     * @return
     * @throws Exception
     */
    public static String encrypt(String src,String encryption_rand_key) throws Exception {
        return  Base64Codec.encode( encrypt(src.getBytes(),encryption_rand_key.getBytes()));
    }


    /**
     * 使用 指定的key 加密
     *
     * @param src
     *            数据源
     * @param key
     *            key
     * @return
     * @throws Exception
     */

    private static byte[] encrypt(byte[] src,byte[] key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        // 现在，获取数据并加密
        // 正式执行加密操作
        return cipher.doFinal(src);
    }

    /**
     * 使用指定的key 解密
     *
     * @param src
     *            数据源
     * @param key
     *            key
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // 现在，获取数据并解密
        // 正式执行解密操作
        return cipher.doFinal(src);
    }
}
