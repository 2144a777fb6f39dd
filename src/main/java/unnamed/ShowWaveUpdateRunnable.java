/*
 * Hands an already built PcmInfo to the activity; it is posted through runOnUiThread because it
 * touches the view.
 */
package unnamed;

public final class ShowWaveUpdateRunnable implements Runnable {
    public final LoadAudioFileFunction loader;
    public final PcmInfo pcmInfo;

    public ShowWaveUpdateRunnable(LoadAudioFileFunction loader, PcmInfo pcmInfo) {
        this.loader = loader;
        this.pcmInfo = pcmInfo;
    }

    @Override
    public final void run() {
        loader.presenter.activity.setWaveData(pcmInfo);
    }
}
