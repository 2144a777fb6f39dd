package cn.evledex.cloudscanner.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a file, taken from its extension.
 */
public class FileOpenUtils {

    /** Returns the wildcard type when the extension is missing or unknown. */
    public static String getMimeTypeFromFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }
}
