package unnamed;

/**
 * Posted when a local audio file was imported.
 */
public class LocalAudioImportEvent {
}
