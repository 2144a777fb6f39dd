package unnamed;

/**
 * Receives each chunk of PCM audio while recording.
 */
public interface AudioDataListener {
    void onAudioData(byte[] data);
}
