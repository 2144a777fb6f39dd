/*
 * Plain holder of a row position and three flags, each set once by the constructor. Their meaning
 * rests with whoever posts and reads the event.
 */
package unnamed;

/**
 * Dispatch state of the list row at position.
 */
public class ItemStateEvent {
    public int position;
    public boolean editDelFlag;
    public boolean editFlag;
    public boolean statusFlag;

    public ItemStateEvent(int position, boolean editDelFlag, boolean editFlag, boolean statusFlag) {
        this.position = position;
        this.editDelFlag = editDelFlag;
        this.editFlag = editFlag;
        this.statusFlag = statusFlag;
    }
}
