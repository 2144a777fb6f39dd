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

    /** The record dir ending with "/" (the record screen appends file names to it). */
    public static String recordDir() {
        return getRecordDir() + File.separator;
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

    /** Where an imported file is copied to, ending with "/": a record's audio is read from the record dir by its file id. */
    public static String getDestDir() {
        return getRecordDir() + File.separator;
    }
}
