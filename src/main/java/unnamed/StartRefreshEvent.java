package unnamed;

/**
 * Asks the home screen to show refreshing and reload its lists.
 */
public class StartRefreshEvent {
}
