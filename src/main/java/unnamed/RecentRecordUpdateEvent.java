package unnamed;

/**
 * Asks the home screen to reload the recent records.
 */
public class RecentRecordUpdateEvent {
}
