package unnamed;

/**
 * Posted when a local audio file was imported from the picker.
 */
public class LocalAudioImportedEvent {
}
