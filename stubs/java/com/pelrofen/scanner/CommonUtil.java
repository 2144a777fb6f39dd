package com.pelrofen.scanner;

import android.content.Context;

/** Stand-in for com.pelrofen.scanner.CommonUtil: the last engine init code and its log line. */
public class CommonUtil {

    public static int code = -1;

    /** A log line naming the package and the init result; the key itself is not written out. */
    public static String getPkgSigKeyLog(Context context, String key) {
        return "package=" + context.getPackageName() + ", keyLength=" + (key == null ? 0 : key.length()) + ", code=" + code;
    }
}
