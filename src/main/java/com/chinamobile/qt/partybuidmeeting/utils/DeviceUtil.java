/*
 * Static helpers that read device and app details from Build, Locale, TelephonyManager and
 * PackageManager. They also provide compareVersion, which CheckVersionManager uses to decide
 * whether the server's version name is newer than the installed one.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import java.util.Locale;

import unnamed.LogUtil;

public class DeviceUtil {

    /**
     * 获得设备的机型
     *
     * @return
     */
    public static String getSystemModel() {

        return Build.MODEL;

    }

    /**
     * 获得设备的品牌
     *
     * @return
     */
    public static String getDeviceBrand() {

        return Build.BRAND;

    }

    /**
     * 获得系统版本
     *
     * @return
     */
    public static String getSystemVersion() {

        return Build.VERSION.RELEASE;

    }


    /**
     * 获得串号码
     *
     * @return
     */
    public static String getDeviceInfo() {
        // Uses the application context; the result is null when the telephony service is
        // unavailable, and getDeviceId throws SecurityException without the READ_PHONE_STATE
        // permission.
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager == null) ? null : telephonyManager.getDeviceId();
    }


    /**
     * 获取系统设置的语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }


    /**
     * 获取系统支持的语言
     *
     * @return
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取手机版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {

        //获取packagemanager的实例
        try {
            // Any failure is logged and yields null, so callers must handle a null version name.
            PackageManager packageManager = context.getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;
            int code = packInfo.versionCode;
            return version;
        } catch (Exception e) {
            LogUtil.log("DeviceUtil", e.getMessage());
        }
        return null;
    }

    /**
     * 获得手机的原始版本
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {

        try {

            String pkName = context.getPackageName();

            int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;

            return versionCode;

        } catch (Exception e) {
            LogUtil.log("DeviceUtil", e.getMessage());
        }
        // A failed lookup returns 100 instead of throwing.
        return 100;

    }

    /**
     * Returns 1 when the server version is higher, -1 when it is lower and 0 when they are equal.
     * Neither argument may be null.
     */
    public static int compareVersion(String serverVersionName, String localVersionName) {
        // Identical strings return 0 at once, without parsing.
        if (serverVersionName.equals(localVersionName)) {
            return 0;
        }
        // split takes a regex, so the dot must be escaped; a bare "." would match every character.
        String[] server_version_array = serverVersionName.split("\\.");// 注意此处为正则匹配，不能用"."；
        String[] local_version_array = localVersionName.split("\\.");

        LogUtil.log("compareVersion", "version1Array==" + server_version_array.length);
        LogUtil.log("compareVersion", "version2Array==" + local_version_array.length);
        int idx = 0;
        int minLength = Math.min(server_version_array.length, local_version_array.length);// 取最小长度值
        int diff = 0;

        LogUtil.log("compareVersion", "verTag2=2222=" + server_version_array[0]);
        // An empty segment within the shared length, as in "1..2", makes the two versions count as
        // equal.
        for (int i = 0; i < minLength; i++) {
            if (StringUtil.isEmpty(server_version_array[i]) || StringUtil.isEmpty(local_version_array[i])) {
                return 0;
            }
        }
        // Advances while the segments are numerically equal and leaves diff at the first
        // difference. For example, "1.10" against "1.9" stops at index 1 with diff 1 and returns
        // 1. A non-numeric segment throws NumberFormatException.
        while (idx < minLength
                && (diff = Integer.parseInt(server_version_array[idx])
                - Integer.parseInt(local_version_array[idx])) == 0) {
            ++idx;
        }
        // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        if (diff == 0) {
            for (int j = idx; j < server_version_array.length; j++) {
                if (Integer.parseInt(server_version_array[j]) > 0) {
                    return 1;
                }
            }
            for (int j = idx; j < local_version_array.length; j++) {
                if (Integer.parseInt(local_version_array[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }


}
