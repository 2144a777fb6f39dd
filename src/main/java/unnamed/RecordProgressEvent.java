package unnamed;

/**
 * Progress of the live transcription recording: state 0 recording, 1 paused, and the bytes
 * recorded so far. One instance is reused for every post.
 */
public class RecordProgressEvent {
    private static final RecordProgressEvent INSTANCE = new RecordProgressEvent();
    public int state;
    public long recordedBytes;

    public static RecordProgressEvent obtain() {
        return INSTANCE;
    }

    public RecordProgressEvent set(int state, long recordedBytes) {
        this.state = state;
        this.recordedBytes = recordedBytes;
        return this;
    }
}
