package unnamed;

/**
 * Asks the live transcription page to start recording when no session runs.
 */
public class StartRecordEvent {
}
