package unnamed;

/**
 * Network delay to the ping host in ms; 0 when it could not be measured.
 */
public class PingEvent {
    public long delay;

    public PingEvent(String delay) {
        try {
            this.delay = Long.parseLong(delay.trim());
        } catch (RuntimeException e) {
            this.delay = 0L;
        }
    }
}
