/*
 * Plain event holding a record's id, app file id, new name and content, all set by the
 * constructor.
 */
package unnamed;

/**
 * New name (and text) of a record.
 */
public class UpdateNameEvent {
    public String id;
    public String appFileId;
    public String name;
    public String content;

    public UpdateNameEvent(String id, String appFileId, String name, String content) {
        this.id = id;
        this.appFileId = appFileId;
        this.name = name;
        this.content = content;
    }
}
