package unnamed;

/**
 * Asks the home screen to reload its lists.
 */
public class RecordListChangedEvent {
}
