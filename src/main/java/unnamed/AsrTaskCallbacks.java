package unnamed;

/**
 * Told how the server transcription of a record goes; both default to doing nothing.
 */
public interface AsrTaskCallbacks {
    /** The record's voiceStatus on the server changed. */
    default void onStatusChanged(String recordId, int status) {
    }

    /** The status could not be sent to the server. */
    default void onFailed(String recordId) {
    }
}
