package com.chinamobile.qt.partybuidmeeting.utils;

/**
 * String checks.
 */
public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null or a string of white space only. */
    public static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
