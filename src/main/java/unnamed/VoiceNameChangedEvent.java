package unnamed;

/**
 * New name of a record.
 */
public class VoiceNameChangedEvent {
    public String id;
    public String appFileID;
    public String voiceName;

    public VoiceNameChangedEvent(String id, String appFileID, String voiceName) {
        this.id = id;
        this.appFileID = appFileID;
        this.voiceName = voiceName;
    }
}
