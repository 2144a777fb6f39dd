package unnamed;

/**
 * Posted when the recording in progress is stopped from the float window.
 */
public class StopRecordEvent {
}
