package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;

/**
 * The one microphone recorder of the ASR SDK (over the recorder library's RecordManager): format,
 * 16 kHz/16-bit configuration, output folder, and listeners for PCM chunks and states. Audio
 * chunks arrive on the recording thread, state changes on the main thread.
 */
public class AudioConfig implements RecordManager.Listener {
    private static AudioConfig instance;
    private final RecordManager manager = new RecordManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioDataListener audioListener;
    private WaveDataListener waveListener;
    private RecordStateListener stateListener;

    public static synchronized AudioConfig getInstance() {
        if (instance == null) {
            instance = new AudioConfig();
        }
        return instance;
    }

    public static AudioConfig obtain() {
        return getInstance();
    }

    private AudioConfig() {
        manager.setListener(this);
    }

    public RecordHelper.RecordState getState() {
        return manager.getState();
    }

    /** Bytes per second of the recorded PCM (32000 at 16 kHz, 16 bit). */
    public int getByteRate() {
        return manager.getConfig().getByteRate();
    }

    public int getBytesPerMillisecond() {
        return getByteRate() / 1000;
    }

    public RecordConfig getRecordConfig() {
        return manager.getConfig();
    }

    public RecordConfig getConfig() {
        return manager.getConfig();
    }

    public void changeRecordConfig(RecordConfig config) {
        // The configuration is changed in place by its chained setters.
    }

    public void setConfig(RecordConfig config) {
        changeRecordConfig(config);
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        manager.getConfig().setFormat(format);
    }

    public void setFormat(RecordConfig.RecordFormat format) {
        changeFormat(format);
    }

    public void changeRecordDir(String dir) {
        manager.getConfig().setRecordDir(dir);
    }

    public void setRecordDir(String dir) {
        changeRecordDir(dir);
    }

    /** Starts recording into path (the record screen's form of {@link #start(String)}). */
    public void setOutputPath(String path) {
        start(path);
    }

    /** No limit is kept: recordings run until stopped. */
    public void setMaxDuration(long maxMillis) {
    }

    public void setSoundSizeListener(Object listener) {
    }

    public void setRecordDataListener(AudioDataListener listener) {
        audioListener = listener;
    }

    public void setAudioListener(AudioDataListener listener) {
        audioListener = listener;
    }

    public void setWaveListener(WaveDataListener listener) {
        waveListener = listener;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    /** Starts recording into path. */
    public void start(String path) {
        manager.start(path);
    }

    public void pause() {
        manager.pause();
    }

    public void resume() {
        manager.resume();
    }

    public void stop() {
        manager.stop();
    }

    /** Stops the recording and forgets the listeners. */
    public void reset() {
        manager.stop();
        audioListener = null;
        waveListener = null;
        stateListener = null;
    }

    @Override
    public void onData(byte[] data) {
        AudioDataListener audio = audioListener;
        if (audio != null) {
            audio.onAudioData(data);
        }
        WaveDataListener wave = waveListener;
        if (wave != null) {
            wave.onWaveData(data);
        }
    }

    @Override
    public void onState(RecordHelper.RecordState state) {
        mainHandler.post(() -> {
            RecordStateListener listener = stateListener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        });
    }

    @Override
    public void onError(String error) {
        mainHandler.post(() -> {
            RecordStateListener listener = stateListener;
            if (listener != null) {
                listener.onError(error);
            }
        });
    }
}
