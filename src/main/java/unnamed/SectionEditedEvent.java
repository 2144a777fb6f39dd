package unnamed;

/**
 * Posted when a section of a record was edited: record ids, title and the words.
 */
public class SectionEditedEvent {
    public String id;
    public String appFileId;
    public String title;
    public String content;

    public SectionEditedEvent(String id, String appFileId, String title, String content) {
        this.id = id;
        this.appFileId = appFileId;
        this.title = title;
        this.content = content;
    }
}
