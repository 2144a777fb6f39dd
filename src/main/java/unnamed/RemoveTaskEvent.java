package unnamed;

/**
 * Asks the lists to drop a finished task, by record id or upload log id.
 */
public class RemoveTaskEvent {
    public String convertId;
    public String uploadLogId;

    public RemoveTaskEvent(String convertId, String uploadLogId) {
        this.convertId = convertId;
        this.uploadLogId = uploadLogId;
    }
}
