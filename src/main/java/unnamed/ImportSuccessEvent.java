package unnamed;

/**
 * Posted when an audio file was imported.
 */
public class ImportSuccessEvent {
}
