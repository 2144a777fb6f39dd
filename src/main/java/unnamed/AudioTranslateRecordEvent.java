package unnamed;

/**
 * State of the audio recording: status 0 recording, 1 paused; duration in seconds.
 */
public class AudioTranslateRecordEvent {
    public int status;
    public long duration;

    public AudioTranslateRecordEvent(int status, long duration) {
        this.status = status;
        this.duration = duration;
    }
}
