/*
 * Event reporting that the preview item at position was deleted or updated; position is stored
 * without any range check.
 */
package cn.evledex.cloudscanner.eventbus;

public class ScannerPreviewDataChangeEvent {
    public enum UpdateType {
        DELETE, UPDATE
    }
    public UpdateType updateType;
    public int position;

    public ScannerPreviewDataChangeEvent(UpdateType updateType, int position) {
        this.updateType = updateType;
        this.position = position;
    }
}
