package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folders of the scanner SDK under the application's files folder (external when mounted), and
 * the camera zoom handed between the capture screens. Task folders are named after the task id
 * and hold origin/, trim/, enhance/ and a4/.
 */
public final class AppConstants {
    /** Root of everything the scanner stores, without a trailing separator. */
    public static final String rootDir = baseDir();
    /** Task folders of local scans. */
    public static final String localScanDir = rootDir + "/scan/";
    public static final String ROOT_DIR = localScanDir;
    public static final String CACHE_DIR = localScanDir;
    public static final String SCANNER_DIR = localScanDir;
    public static final String BASE_DIR = localScanDir;
    public static final String STORAGE_DIR = localScanDir;
    public static final String bitmapFileDir = localScanDir;
    /** Task folders of scans downloaded from the cloud. */
    public static final String cloudScanDir = rootDir + "/cloud/";
    public static final String recordDir = rootDir + "/record/";
    public static final String WORD_DIR = rootDir + "/word/";
    public static final String tempDir = rootDir + "/temp/";
    public static final String TEMP_DIR = tempDir;
    public static final String TEMP_PATH = tempDir;
    /** Where pictures and documents are saved for the user. */
    public static final String exportDir = rootDir + "/export/";
    public static final String EXPORT_DIR = exportDir;
    public static final String EXPORT_PATH = exportDir;
    public static final String IMAGE_DIR = exportDir + "image/";
    public static final String PDF_DIR = exportDir + "pdf/";
    public static final String PDF_EXPORT_DIR = PDF_DIR;
    public static final String DOC_EXPORT_DIR = exportDir + "doc/";
    public static final String JPG_EXPORT_DIR = exportDir + "jpg/";
    public static final String PNG_EXPORT_DIR = exportDir + "png/";

    /** Camera zoom chosen on the capture screen; -1 when none was given. */
    public static int zoom = -1;

    private AppConstants() {
    }

    private static String baseDir() {
        Context context = AppContext.get();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "CloudScanner").getAbsolutePath();
    }

    /** The H5 home page of the scanner service. */
    public static String getHomeUrl(Context context) {
        return UrlConfig.BASE_URL;
    }
}
