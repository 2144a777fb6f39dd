package unnamed;

/**
 * Told by the upload/transcription panel about the record it works on.
 */
public interface ConvertStatusListener {
    /** New voiceStatus of the record (0, 4, 2, 1, 3, 5, 16 ...). */
    void onStatusChanged(int status);

    void onUpdateTimeChanged(String updateTime);

    /** The server gave the local record this id. */
    void onRecordIdChanged(String recordId);
}
