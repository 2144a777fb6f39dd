package unnamed;

/**
 * Progress of the audio recording: state 0 recording, 1 paused, and the seconds recorded so far.
 * One instance is reused for every post.
 */
public class RecordTimeEvent {
    private static final RecordTimeEvent INSTANCE = new RecordTimeEvent();
    public int state;
    public long elapsedSeconds;

    public static RecordTimeEvent obtain() {
        return INSTANCE;
    }

    public RecordTimeEvent update(int state, long elapsedSeconds) {
        this.state = state;
        this.elapsedSeconds = elapsedSeconds;
        return this;
    }
}
