package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folders of the ASR SDK's files, under the app's external files folder (or its internal one):
 * recordings, imported audio, exported text and Word files, wave files, downloads and scratch.
 * Each folder is made when asked for.
 */
public class FileStorage {

    public static String getRootDir() {
        Context context = AppContext.get();
        File base = context.getExternalFilesDir(null);
        return dir(new File(base != null ? base : context.getFilesDir(), "asr"));
    }

    public static String getRootPath() {
        return getRootDir();
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static String sub(String name) {
        return dir(new File(getRootDir(), name));
    }

    public static String getRecordDir() {
        return sub("record");
    }

    public static String recordDir() {
        return getRecordDir();
    }

    public static String getAudioDir() {
        return sub("audio");
    }

    public static String getTextDir() {
        return sub("text");
    }

    public static String getWordDir() {
        return sub("word");
    }

    public static String getWaveDir() {
        return sub("wave");
    }

    public static String getDownloadDir() {
        return sub("download");
    }

    public static String getCacheDir() {
        return sub("cache");
    }

    public static String getTempDir() {
        return sub("temp");
    }

    public static String getTranslateDir() {
        return sub("translate");
    }

    public static String getDestDir() {
        return sub("dest");
    }
}
