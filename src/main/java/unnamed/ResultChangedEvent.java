package unnamed;

/**
 * Posted when the text of a transcript changed.
 */
public class ResultChangedEvent {
}
