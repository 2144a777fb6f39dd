package unnamed;

import java.io.File;

/**
 * File clean-up after uploads.
 */
public class UploadProgressUtil {

    /** Deletes everything inside {@code path}, and the folder itself when {@code deleteSelf}. */
    public static void clearDirectory(String path, boolean deleteSelf) {
        delete(new File(path), deleteSelf);
    }

    private static void delete(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
