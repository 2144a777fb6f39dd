package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Limits of audio import shown by the import guide: largest file size and the accepted file types.
 */
public final class AudioImportConfig {
    public static final Companion COMPANION = new Companion();
    private static final AudioImportConfig INSTANCE = new AudioImportConfig();

    public String maxSize = "500M";
    public List<String> supportedTypes = new ArrayList<>(Arrays.asList("mp3", "wav", "m4a", "aac", "wma"));

    public static final class Companion {
        public static AudioImportConfig getInstance() {
            return INSTANCE;
        }
    }
}
