package unnamed;

import java.util.UUID;

/**
 * A new random id for a transcription session's trace, 32 hex characters.
 */
public class UuidProvider {
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
