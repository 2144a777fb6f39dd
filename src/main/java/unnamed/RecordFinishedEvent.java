package unnamed;

/**
 * Posted when the recording in progress ended.
 */
public class RecordFinishedEvent {
}
