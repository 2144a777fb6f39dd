package unnamed;

/**
 * Asks the recording screens to clear what they show.
 */
public class ClearEvent {
}
