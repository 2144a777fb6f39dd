package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Checks that a file can be imported (type and size from {@link AudioImportConfig}) and reads the
 * audio handed over by another app.
 */
public final class AudioFileParser {
    private static AudioFileParser instance;

    private AudioFileParser() {
    }

    public static synchronized AudioFileParser getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFileParser();
        }
        return instance;
    }

    /** The audio file, or null when its type or size is not accepted. */
    public AudioFile parse(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        AudioImportConfig config = AudioImportConfig.Companion.getInstance();
        String extension = AudioFile.AudioFileFactory.extensionOf(file.getName());
        if (!config.supportedTypes.contains(extension) || file.length() > maxBytes(config.maxSize)) {
            return null;
        }
        AudioFile audioFile = AudioFile.AudioFileFactory.fromFile(file);
        audioFile.setInfo(AudioInfo.fromPath(file.getAbsolutePath()));
        return audioFile;
    }

    /** "500M" gives 500 MB; a size without a unit is in bytes. */
    static long maxBytes(String size) {
        String text = size.trim().toUpperCase(Locale.ROOT);
        long unit = text.endsWith("G") ? 1L << 30 : text.endsWith("M") ? 1L << 20 : text.endsWith("K") ? 1L << 10 : 1L;
        String digits = unit == 1L ? text : text.substring(0, text.length() - 1);
        try {
            return Long.parseLong(digits) * unit;
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The audio another app shared (ACTION_SEND) or opened (ACTION_VIEW) with us: a file path, or a
     * content:// uri as text; null when the intent carries none.
     */
    public String parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction())
                ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        if (uri == null) {
            return null;
        }
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
