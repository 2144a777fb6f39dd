/*
 * Computes the audio duration and loads its waveform. A finished wave cache file is read directly.
 * Without one, a partial PCM cache is shown, decoding starts, and the display is redrawn as
 * samples arrive. It runs inside the presenter's fetchAll stream, and its screen updates are
 * posted with runOnUiThread.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public final class LoadAudioFileFunction implements Function {
    public final AudioDetailPresenter presenter;
    public final File audioFile;
    public final long duration;

    public LoadAudioFileFunction(AudioDetailPresenter presenter, File audioFile, long duration) {
        super();
        this.presenter = presenter;
        this.audioFile = audioFile;
        this.duration = duration;
    }

    @Override
    public final Object apply(Object o) {
        presenter.audioDuration = FileUtils.getDuration(audioFile.getAbsolutePath());
        // A non-positive duration from the file falls back to the caller's value: 0 with 90000
        // passed in gives 90000.
        presenter.audioDuration = presenter.audioDuration > 0 ? presenter.audioDuration : duration;

        // A missing file still sets the duration, but no wave is drawn.
        if (audioFile.exists()) {
            presenter.waveData.clear();
            File cacheFile = WaveCacheFiles.getWaveFile(audioFile.getAbsolutePath(), presenter.appFileId);
            presenter.waveLength = (int) WaveCacheFiles.getWaveLength(audioFile.getAbsolutePath());
            // waveData was just cleared, so this first draw is an empty wave of waveLength.
            presenter.activity.runOnUiThread(new ShowInitialWaveRunnable(LoadAudioFileFunction.this));
            // Without a finished wave file, the partial PCM cache is shown first and its samples
            // seed waveData. Decoding through recordCallback then appends more samples.
            if (!cacheFile.exists()) {
                PcmInfo cachePcmInfo = WaveDataReader.read(WaveCacheFiles.getPcmFile(audioFile.getAbsolutePath(), presenter.appFileId).getAbsolutePath());
                cachePcmInfo.length = presenter.waveLength;
                presenter.waveData.addAll(cachePcmInfo.samples);
                cachePcmInfo.maxValue = 127.0F;
                presenter.activity.runOnUiThread(new ShowWaveUpdateRunnable(LoadAudioFileFunction.this, cachePcmInfo));
                WaveCacheFiles.decode(audioFile.getAbsolutePath(), presenter.appFileId, presenter.recordCallback);
                // Redraws at once and then every five seconds; recordCallback.onResult disposes
                // this poll and loads the finished file.
                presenter.waveDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                        .map(new WaveFromBufferFunction(presenter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WaveDisplayConsumer(presenter), new WaveErrorConsumer(presenter));
            } else {
                AudioDetailPresenter.loadWaveFromPath(presenter, cacheFile.getAbsolutePath());
            }
        }
        return Boolean.FALSE;
    }
}
