package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Recordings of this run not yet stored on the server (kept in memory beside the database), and
 * saving one of them on the server.
 */
public class VoiceCacheStore {
    public static final List<AudioRecordCache> saveAudioRecordCacheList = new ArrayList<>();
    /** Which list screen uses the store: 0 live transcripts, 1 recordings. */
    public static int mode;

    public static void setMode(int mode) {
        VoiceCacheStore.mode = mode;
    }

    /** Saves the recording's record on the server; the callback gets the new record id. */
    public static void saveCache(AudioRecordCache cache, CallbackObserver<String> callback) {
        RecordAudioRequest request = new RecordAudioRequest();
        request.setAppFileID(cache.getAppFileId());
        request.setVoiceName(cache.getVoiceName());
        request.setVoiceTime(cache.getVoiceTime());
        request.setFileSize(cache.getFileSize());
        request.setFileType(String.valueOf(cache.getFileType()));
        request.setVoiceStatus(0);
        request.setaIVersion("1");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));
        ApiClient.getService().saveVoiceNew(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
