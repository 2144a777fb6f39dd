package unnamed;

/**
 * Posted when a record was read, to clear its "new" mark.
 */
public class NewFlagChangedEvent {
    public String id;
    public String appFileID;

    public NewFlagChangedEvent(String id, String appFileID) {
        this.id = id;
        this.appFileID = appFileID;
    }
}
