package unnamed;

/**
 * Asks a transcript screen to reload its record.
 */
public class RefreshEvent {
}
