package unnamed;

/**
 * Receives each chunk of PCM audio while recording, for drawing the wave.
 */
public interface WaveDataListener {
    void onWaveData(byte[] data);
}
