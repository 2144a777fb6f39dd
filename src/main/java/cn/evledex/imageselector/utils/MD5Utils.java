package cn.evledex.imageselector.utils;

import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * MD5 of a text as 32 lower-case hex digits.
 */
public class MD5Utils {
    public static String md5(String text) {
        return CommonUtil.stringToMD5(text);
    }
}
