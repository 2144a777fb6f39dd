/*
 * Static file helpers. createFile prepares an APK path on external storage and reports its result
 * through static fields, and the two readers load a file or an asset into one string.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

import unnamed.LogUtil;

public class FileUtil {

    /**
     * Set by createFile and read afterwards by callers; they keep their previous values when
     * storage isn't mounted.
     */
    public static File updateDir = null;
    public static File updateFile = null;
    public static boolean isCreateFileSucess = false;
    public static final String YddxApplocation = "djstandardApplocation";


    public static void createFile(String app_name) {

        // Works only when external storage is mounted; otherwise just the success flag is cleared.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            isCreateFileSucess = true;
            updateDir = new File(Environment.getExternalStorageDirectory() + "/" + YddxApplocation + "/");
            updateFile = new File(updateDir + "/" + app_name + ".apk");

            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            if (!updateFile.exists()) {
                try {
                    // Only a failed createNewFile clears the flag; the result of mkdirs is not
                    // checked.
                    updateFile.createNewFile();
                } catch (IOException e) {
                    isCreateFileSucess = false;
                    e.printStackTrace();
                }
            }

        } else {
            isCreateFileSucess = false;
        }
    }

    private static String getCurrentTime() {
        String time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = format.format(System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.log("getCurrentTime", e.toString());
            time = "" + System.currentTimeMillis();
        }

        return time;
    }

    /**
     * Lines are joined without separators, so "a\nb" comes back as "ab", and the text is read with
     * the platform default charset. Errors are printed and rethrown after both streams are closed.
     */
    public static String getFileFromSD(String path) throws IOException {
        String result = "";
        FileInputStream f = null;
        BufferedReader bis = null;
        try {
            f = new FileInputStream(path);
            bis = new BufferedReader(new InputStreamReader(f));
            String line = "";
            while ((line = bis.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (f != null) {
                f.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
        return result;
    }

    /**
     * Joins the asset's lines without separators and trims the result. On an IOException while
     * reading it returns an empty string, because result stays "".
     */
    public static String getJsonFromAssets(Context context, String jsonName) throws IOException {
        String result = "";
        StringBuilder buf = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader bis = null;
        try {
            bis = new BufferedReader(new InputStreamReader(am.open(jsonName)));
            String line = "";
            while ((line = bis.readLine()) != null) {
                buf.append(line);
            }
            result = buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
            buf.delete(0, buf.length());
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
        return result.trim();
    }

}
