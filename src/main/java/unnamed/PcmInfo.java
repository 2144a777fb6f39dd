package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Wave samples of one audio file for the wave views: amplitudes, their full scale and the drawn width.
 */
public class PcmInfo {
    public float maxValue;
    public List<Float> samples;
    /** Number of samples the whole file will have (the view width); 0 means samples.size(). */
    public int length;

    public PcmInfo(float maxValue, List<Float> samples) {
        this.maxValue = maxValue;
        this.samples = samples == null ? new ArrayList<Float>() : samples;
    }
}
