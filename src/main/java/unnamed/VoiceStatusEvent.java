package unnamed;

/**
 * New transcription status of a record.
 */
public class VoiceStatusEvent {
    public String appFileID;
    public int status;

    public VoiceStatusEvent(String appFileID, int status) {
        this.appFileID = appFileID;
        this.status = status;
    }
}
