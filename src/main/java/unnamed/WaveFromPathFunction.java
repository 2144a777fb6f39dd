/*
 * Reads a finished wave file, then replaces its length with the presenter's waveLength and sets
 * the maximum to 127, so showWave always draws it.
 */
package unnamed;

import io.reactivex.functions.Function;

public final class WaveFromPathFunction implements Function {
    public final AudioDetailPresenter presenter;
    public final String path;

    public WaveFromPathFunction(AudioDetailPresenter presenter, String path) {
        super();
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public final Object apply(Object o) {
        PcmInfo pcmInfoResult = WaveDataReader.read(path);
        pcmInfoResult.length = presenter.waveLength;
        pcmInfoResult.maxValue = 127.0F;
        return pcmInfoResult;
    }
}
