package unnamed;

import android.media.MediaMetadataRetriever;

/**
 * What the importer needs to know of an audio file: its length in milliseconds.
 */
public class AudioInfo {
    public long duration;

    /** Reads the length from the file's metadata; 0 when it cannot be read. */
    public static AudioInfo fromPath(String path) {
        AudioInfo info = new AudioInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.duration = duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            info.duration = 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        return info;
    }
}
