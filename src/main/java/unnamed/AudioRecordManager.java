package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.ui.TranscriptionActivity;

import java.util.List;

/**
 * Presenter of the recording screen, and the recordings of this run not yet on the server (the
 * list of {@link VoiceCacheStore}).
 */
public class AudioRecordManager extends BasePresenter<TranscriptionActivity> {
    public static final List<AudioRecordCache> caches = VoiceCacheStore.saveAudioRecordCacheList;
    /** 0 while the lists are being synced with the server, 1 once synced. */
    public static int syncStatus;
    /** The name a new recording gets unless the user gives one. */
    public String defaultName = AppUtils.generateVoiceName();

    public AudioRecordManager(TranscriptionActivity view) {
        super(view);
    }

    /** Loads the recordings kept on the device into the list, once. */
    public static synchronized void init() {
        if (caches.isEmpty()) {
            caches.addAll(VoiceCacheDb.getAudioCaches());
        }
    }

    /** The recorder's format for transcription: 16 kHz, 16-bit mono, in the record folder. */
    public static void initConfig() {
        AudioConfig config = AudioConfig.getInstance();
        config.getRecordConfig().setSampleRate(16000).setEncodingConfig(2);
        config.changeRecordDir(FileStorage.getRecordDir());
    }

    public static void setSyncStatus(int status) {
        syncStatus = status;
    }
}
