package unnamed;

import io.reactivex.functions.Function;

/**
 * Wraps the presenter's samples and waveLength for each poll tick. The maximum stays 0 while
 * waveData is empty and becomes 127 once any sample exists, which decides whether
 * WaveDisplayConsumer draws it.
 */
public final class WaveFromBufferFunction implements Function {
    public final AudioDetailPresenter presenter;

    public WaveFromBufferFunction(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) {
        PcmInfo pcmInfoResult = new PcmInfo(0.0F, presenter.waveData);
        pcmInfoResult.length = presenter.waveLength;
        if (presenter.waveData.isEmpty()) {
            return pcmInfoResult;
        }
        pcmInfoResult.maxValue = 127.0F;
        return pcmInfoResult;
    }
}
