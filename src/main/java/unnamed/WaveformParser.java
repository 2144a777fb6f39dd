package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns wave bytes (one amplitude, 0..127, per 10 ms of audio) into the float samples of the wave views.
 */
public final class WaveformParser {
    private WaveformParser() {
    }

    /** Same scale as {@link WaveDataReader}: each byte's absolute value. */
    public static List<Float> toFloatList(byte[] waveBytes) {
        List<Float> samples = new ArrayList<>(waveBytes.length);
        for (byte b : waveBytes) {
            samples.add((float) Math.abs(b));
        }
        return samples;
    }
}
