package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFileUtils {

    public static List<String> IMAGE_EXTENSIONS = new ArrayList<String>();

    static {
        IMAGE_EXTENSIONS.add("jpg");
        IMAGE_EXTENSIONS.add("jpeg");
        IMAGE_EXTENSIONS.add("png");
        IMAGE_EXTENSIONS.add("webp");
        IMAGE_EXTENSIONS.add("gif");
    }

    public static String getFileExtension(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            // The default keeps the leading dot, like the non-empty result.
            return ".jpg";
        }
        // The result includes the dot, e.g. "a/b.png" gives ".png". A path with no dot makes
        // lastIndexOf return -1, so the default is returned.
        int dotIndex = imgPath.lastIndexOf(".");
        if (dotIndex < 0) {
            return ".jpg";
        }
        String extensionName = imgPath.substring(dotIndex, imgPath.length());
        return extensionName;
    }

    /**
     * Whether the image is larger than maxSize kilobytes. Without a positive
     * maxSize this is always true; a missing file gives false.
     *
     * @param maxSize
     * @param imgPath
     * @return
     */
    public static boolean exceedsSizeLimit(int maxSize, String imgPath) {
        if (maxSize > 0) {
            File file = new File(imgPath);
            if (!file.exists()) {
                return false;
            }
            long fileSize = file.length();
            // Kilobytes to bytes, e.g. 200 gives 204800. The int shift overflows for maxSize above
            // 2097151.
            return fileSize > maxSize << 10;
        }
        return true;
    }

    public static boolean isJpegFile(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        int dotIndex = imgPath.lastIndexOf(".");
        if (dotIndex < 0) {
            return false;
        }
        String extensionName = imgPath.substring(dotIndex, imgPath.length())
            .toLowerCase();
        // Uses contains, so any extension containing "jpg" or "jpeg" counts.
        return extensionName.contains("jpg") || extensionName.contains("jpeg");
    }

    public static boolean isImageFile(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        // The dot is excluded, and case is ignored below, e.g. "x.PNG" gives "png". With no dot
        // the whole path is compared.
        String extensionName = imgPath.substring(imgPath.lastIndexOf(".") + 1,
            imgPath.length());
        return IMAGE_EXTENSIONS.contains(extensionName.toLowerCase());
    }

}
