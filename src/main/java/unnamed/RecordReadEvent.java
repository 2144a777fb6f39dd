package unnamed;

/**
 * Posted when a record was opened and read.
 */
public class RecordReadEvent {
    public String appFileId;
    public String id;

    public RecordReadEvent(String appFileId, String id) {
        this.appFileId = appFileId;
        this.id = id;
    }
}
