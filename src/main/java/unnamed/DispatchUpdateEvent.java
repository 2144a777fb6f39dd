/*
 * An event carrying a section's position, whether it is dispatched and a refresh flag. All fields
 * are public and can be changed.
 */
package unnamed;

/**
 * Dispatch change of the section at position.
 */
public class DispatchUpdateEvent {
    public int position;
    public boolean dispatched;
    public boolean refresh;

    public DispatchUpdateEvent(int position, boolean dispatched, boolean refresh) {
        this.position = position;
        this.dispatched = dispatched;
        this.refresh = refresh;
    }
}
