package unnamed;

/**
 * Posted when the section at position was submitted.
 */
public class SubmitEvent {
    public int position;
    public boolean submitted;
    public boolean refresh;

    public SubmitEvent(int position, boolean submitted, boolean refresh) {
        this.position = position;
        this.submitted = submitted;
        this.refresh = refresh;
    }
}
