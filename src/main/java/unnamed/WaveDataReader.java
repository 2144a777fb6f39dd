package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a wave file (one byte, 0..127, per 10 ms of audio) into a {@link PcmInfo}.
 */
public final class WaveDataReader {
    private WaveDataReader() {
    }

    /** A missing or unreadable file gives the samples read so far (none at worst). */
    public static PcmInfo read(String path) {
        List<Float> samples = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            int b;
            while ((b = in.read()) != -1) {
                samples.add((float) Math.abs((byte) b));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        PcmInfo info = new PcmInfo(127f, samples);
        info.length = samples.size();
        return info;
    }
}
