package unnamed;

/**
 * State of the live transcription recording: status 0 recording, 1 paused; dataLength bytes recorded.
 */
public class RealtimeRecordEvent {
    public int status;
    public long dataLength;

    public RealtimeRecordEvent(int status, long dataLength) {
        this.status = status;
        this.dataLength = dataLength;
    }
}
