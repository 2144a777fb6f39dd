/*
 * Draws the presenter's current samples with waveLength and a fixed maximum of 127; it is posted
 * through runOnUiThread because it touches the activity.
 */
package unnamed;

public final class ShowInitialWaveRunnable implements Runnable {
    public final LoadAudioFileFunction loader;

    public ShowInitialWaveRunnable(LoadAudioFileFunction loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        PcmInfo pcmInfoResult = new PcmInfo(0.0F, loader.presenter.waveData);
        pcmInfoResult.length = loader.presenter.waveLength;
        pcmInfoResult.maxValue = 127.0F;
        loader.presenter.activity.setWaveData(pcmInfoResult);
    }
}
