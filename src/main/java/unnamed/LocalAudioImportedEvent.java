package unnamed;

/**
 * Posted when a local audio file was imported from the picker or its folder browser.
 */
public class LocalAudioImportedEvent {
}
