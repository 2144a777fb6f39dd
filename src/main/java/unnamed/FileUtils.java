package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Files of the ASR part: exported text files, sizes and durations of audio files, copies.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Folder of the exported text files. */
    public static File textDir() {
        File base = AppContext.get().getExternalFilesDir(null);
        if (base == null) {
            base = AppContext.get().getFilesDir();
        }
        File dir = new File(base, "asr/text");
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the text to "name.txt" in the text folder, replacing an older file of that name, and
     * answers its path; null when it cannot be written.
     */
    public static String writeTextFile(String name, String text) {
        File file = new File(textDir(), name.endsWith(".txt") ? name : name + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.d("FileUtils", "write " + file + ": " + e);
            return null;
        }
    }

    public static String saveText(String name, String text) {
        return writeTextFile(name, text);
    }

    public static String saveTextFile(String name, String text) {
        return writeTextFile(name, text);
    }

    public static String writeText(String name, String text) {
        return writeTextFile(name, text);
    }

    public static String saveTxt(String name, String text) {
        return writeTextFile(name, text);
    }

    /** Duration of an audio file in milliseconds; 0 when it cannot be read. */
    public static long getDuration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException | IOException e) {
            return 0L;
        }
    }

    public static long getAudioDuration(String path) {
        return getDuration(path);
    }

    /** File name without folder and extension. */
    public static String getFileNameNoExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getBaseName(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getFileKey(String path) {
        return getFileNameNoExtension(path);
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    public static long getSize(File file) {
        return file.length();
    }

    public static long fileSize(String path) {
        return new File(path).length();
    }

    /** The size for people, e.g. "1.2 MB". */
    public static String getFileSizeText(File file) {
        return Formatter.formatFileSize(AppContext.get(), file.length());
    }

    /** Size of a file or of everything in a folder, in KB, e.g. "12.50KB". */
    public static String getFileOrFilesSize(File file) {
        return String.format(Locale.US, "%.2fKB", sizeOf(file) / 1024.0);
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the file to the target path, making its folders; false when that fails. */
    public static boolean copyFile(String source, String target) {
        File to = new File(target);
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.d("FileUtils", "copy " + source + ": " + e);
            return false;
        }
    }
}
