package unnamed;

/**
 * Asks the record page to start recording when no session runs.
 */
public class RecordEvent {
}
