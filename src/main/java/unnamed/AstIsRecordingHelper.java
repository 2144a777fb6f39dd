package unnamed;

/**
 * Whether a live transcription or an audio recording is in progress (as the float window shows).
 */
public class AstIsRecordingHelper {
    private static final AstIsRecordingHelper INSTANCE = new AstIsRecordingHelper();

    public static AstIsRecordingHelper getInstance() {
        return INSTANCE;
    }

    public boolean isRecording() {
        return RecordFloatWindow.instance != null && RecordFloatWindow.instance.isRecording();
    }
}
