package unnamed;

/**
 * A row of the local audio list: a date heading (1) or an audio file (2).
 */
public interface LocalAudioEntity {
    int getItemType();
}
