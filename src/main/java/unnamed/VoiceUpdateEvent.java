package unnamed;

/**
 * Posted when a record's transcript changed.
 */
public class VoiceUpdateEvent {
    public String appFileID;
    public String id;
    public int status;

    public VoiceUpdateEvent(String appFileID, String id) {
        this.appFileID = appFileID;
        this.id = id;
    }
}
