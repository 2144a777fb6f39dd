package unnamed;

/**
 * New name and text of a record.
 */
public class VoiceRenameEvent {
    public String id;
    public String appFileID;
    public String voiceName;
    public String content;

    public VoiceRenameEvent() {
    }

    public VoiceRenameEvent(String appFileID) {
        this.appFileID = appFileID;
    }

    public VoiceRenameEvent(String id, String appFileID, String voiceName, String content) {
        this.id = id;
        this.appFileID = appFileID;
        this.voiceName = voiceName;
        this.content = content;
    }
}
