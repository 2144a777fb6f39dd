package unnamed;

/**
 * Posted when a record was deleted.
 */
public class RecordRemovedEvent {
    public String id;
    public String appFileID;
}
