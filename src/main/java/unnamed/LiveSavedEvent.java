package unnamed;

/**
 * Posted when a live transcript got its server id.
 */
public class LiveSavedEvent {
    public String appFileId;
    public String recordId;
    public String voiceName;

    public LiveSavedEvent(String appFileId, String recordId) {
        this.appFileId = appFileId;
        this.recordId = recordId;
    }
}
