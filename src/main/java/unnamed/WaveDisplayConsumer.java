/*
 * Draws a polled wave only when maxValue is positive. WaveFromBufferFunction sets it only once
 * samples exist, so empty ticks leave the display unchanged.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class WaveDisplayConsumer implements Consumer {
    public final AudioDetailPresenter presenter;

    public WaveDisplayConsumer(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        PcmInfo cachePcmInfo = (PcmInfo) o;
        if (cachePcmInfo.maxValue > 0.0F) {
            presenter.activity.setWaveData(cachePcmInfo);
        }
    }
}
