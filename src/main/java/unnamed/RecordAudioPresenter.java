/*
 * Handles a recording meant for later transcription. uploadRequest registers it and keeps the
 * server's id in recordId, which reportStatus and SaveTask then read, so status reports only go
 * out after a registration has answered. The nested Task classes have the Function shape that
 * flatMap takes, and each has a Subscriber that hands its subscription to addDisposable and logs
 * errors. WaveTask turns PCM blocks into one-byte wave values appended to a file for each
 * recording, DeleteTask removes that file and the cache row, and SaveTask sends the finished
 * record. SaveSubscriber then tells the view whether the server took the record or it stays only
 * local.
 */
package unnamed;

import android.util.Log;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Recording for later transcription: registers the recording on the server, reports its pause,
 * resume, cancel and save, keeps its wave file and saves the finished file.
 */
public final class RecordAudioPresenter extends BasePresenter<AudioRecordView> {
    /**
     * Shared by the error logs of the presenter and of every nested class.
     */
    private static final String TAG = "RecordAudioPresenter";
    /** Samples of 16-bit PCM folded into one wave value (10 ms at 16 kHz). */
    private static final int SAMPLES_PER_POINT = 160;
    /** Server id of the recording in progress, once the server gave one. */
    public String recordId;

    public RecordAudioPresenter(AudioRecordView view) {
        super(view);
    }

    /**
     * Unlike RecordAudioApi's helper, this one labels the body as UTF-8 JSON.
     */
    static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body));
    }

    /** Registers a new recording (voiceStatus 101) and keeps the id the server answers. */
    public void uploadRequest(RecordAudioRequest request) {
        // Cleared first so that status reports made before the new id arrives are skipped instead
        // of going to the previous recording.
        recordId = null;
        // Only success sets recordId; on failure the id stays null, reportStatus sends nothing and
        // SaveTask saves without an id.
        subscribe(ApiService.get().saveVoiceNew(json(request)), id -> recordId = id, msg -> Log.w(TAG, "register: " + msg));
    }

    /** Reports the recording's state: "2" paused, "3" resumed, "4" cancelled, "5" saved. */
    public void reportStatus(String fileName, String status) {
        // Without a registered id the status is dropped silently.
        if (recordId == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", recordId);
        body.addProperty("appFileID", fileName);
        body.addProperty("recordStatus", status);
        // No success handler is given, so the server's answer is ignored.
        subscribe(ApiService.get().updateConvertVoice(json(body)), null, msg -> Log.w(TAG, "status: " + msg));
    }

    /** Largest amplitude of each 10 ms of 16-bit little-endian PCM. */
    public List<Short> convertToWave(byte[] pcm) {
        List<Short> points = new ArrayList<>();
        int max = 0;
        int count = 0;
        // The loop reads whole two-byte samples, so an odd trailing byte is dropped and empty
        // input gives an empty list.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked and the high byte is shifted with its sign, and the short
            // cast keeps that sign: bytes 0x00, 0x80 give 0x8000, which is -32768.
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            // Math.abs works in int, so -32768 becomes 32768, which is above Short.MAX_VALUE; the
            // clamp below catches that.
            max = Math.max(max, Math.abs(sample));
            // Every 160 samples (320 bytes) close one point: 3200 bytes give 1600 samples and 10
            // points.
            if (++count == SAMPLES_PER_POINT) {
                points.add((short) Math.min(max, Short.MAX_VALUE));
                max = 0;
                count = 0;
            }
        }
        // A partial block still yields a point: 330 bytes give 165 samples, so one full point and
        // one from the last 5 samples.
        if (count > 0) {
            points.add((short) Math.min(max, Short.MAX_VALUE));
        }
        return points;
    }

    /** The wave file of a recording: one byte (0..127) per 10 ms, in root/key/key.wave. */
    static File waveFile(String fileName) {
        // The directory and the file both take the key from FileUtils.getFileKey, so all wave data
        // of one recording sits in one folder.
        String key = FileUtils.getFileKey(fileName);
        return new File(FileStorage.getRootPath() + File.separator + key + File.separator + key + ".wave");
    }

    /** Appends the wave values of one block of PCM to the recording's wave file. */
    public static final class WaveTask implements Function<Object, ObservableSource<Object>> {
        private final RecordAudioPresenter presenter;
        private final byte[] pcm;
        private final String fileName;

        public WaveTask(RecordAudioPresenter presenter, byte[] pcm, String fileName) {
            this.presenter = presenter;
            this.pcm = pcm;
            this.fileName = fileName;
        }

        @Override
        public ObservableSource<Object> apply(Object o) throws IOException {
            List<Short> points = presenter.convertToWave(pcm);
            byte[] bytes = new byte[points.size()];
            for (int i = 0; i < bytes.length; i++) {
                // Scales 0..32767 to 0..127 with integer division: 32767 gives 127 and 16384 gives
                // 63. The product stays within int range, at most about 4.2 million.
                bytes[i] = (byte) (points.get(i) * 127 / Short.MAX_VALUE);
            }
            File file = waveFile(fileName);
            // Creates the key folder on the first block; its result is ignored, and if the folder
            // cannot be made, opening the stream below throws.
            file.getParentFile().mkdirs();
            // Opened in append mode, so each block adds its bytes after the earlier ones; an
            // IOException becomes an error of this observable.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(bytes);
            }
            // Emits the count of bytes written, which WaveSubscriber ignores.
            return Observable.just((Object) bytes.length);
        }
    }

    public static final class WaveSubscriber implements Observer<Object> {
        private final RecordAudioPresenter presenter;

        public WaveSubscriber(RecordAudioPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            presenter.addDisposable(d);
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onError(Throwable e) {
            // A failed block is only logged, so its points are missing from the wave file.
            Log.w(TAG, "wave: " + e);
        }

        @Override
        public void onComplete() {
        }
    }

    /** Drops the local cache row and wave file of a cancelled recording. */
    public static final class DeleteTask implements Function<Object, ObservableSource<Object>> {
        private final String fileName;

        /**
         * The presenter argument is not kept; this task needs only the file name.
         */
        public DeleteTask(RecordAudioPresenter presenter, String fileName) {
            this.fileName = fileName;
        }

        @Override
        public ObservableSource<Object> apply(Object o) {
            // The cache row goes first, then the wave file, then its folder; the folder delete
            // only succeeds once the folder is empty, and none of the results are checked.
            AudioCacheDao.deleteByAppFileId(fileName);
            File wave = waveFile(fileName);
            wave.delete();
            wave.getParentFile().delete();
            return Observable.just((Object) fileName);
        }
    }

    public static final class DeleteSubscriber implements Observer<Object> {
        private final RecordAudioPresenter presenter;

        public DeleteSubscriber(RecordAudioPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            presenter.addDisposable(d);
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onError(Throwable e) {
            Log.w(TAG, "delete: " + e);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Saves the finished recording on the server (voiceStatus 0, id of the registration when there
     * is one) and, once the server took it, drops its local cache row. Emits true when the server
     * took it, false when it answered otherwise.
     */
    public static final class SaveTask implements Function<Object, ObservableSource<Object>> {
        private final RecordAudioPresenter presenter;
        private final RecordAudioRequest request;

        public SaveTask(RecordAudioPresenter presenter, RecordAudioRequest request) {
            this.presenter = presenter;
            this.request = request;
        }

        @Override
        public ObservableSource<Object> apply(Object o) {
            // Without a registration id the record goes out without one.
            if (presenter.recordId != null) {
                request.setId(presenter.recordId);
            }
            // A network failure becomes an error of this observable and reaches
            // SaveSubscriber.onError instead of the mapping below.
            return ApiService.get().saveVoiceNew(json(request)).map(response -> {
                HttpResultEntity<String> result = response;
                // Success means the code string "200"; any other code maps to false and keeps the
                // cache row, so the local copy stays.
                boolean saved = "200".equals(result.getCode());
                if (saved && result.getResult() != null) {
                    // The server's returned id replaces recordId, so later calls refer to the
                    // saved record.
                    presenter.recordId = result.getResult();
                }
                if (saved) {
                    // The cache row is removed only after the server has accepted the record.
                    AudioCacheDao.deleteByAppFileId(request.getAppFileID());
                }
                return (Object) saved;
            });
        }
    }

    public static final class SaveSubscriber implements Observer<Object> {
        private final RecordAudioPresenter presenter;
        private final RecordAudioRequest request;

        public SaveSubscriber(RecordAudioPresenter presenter, RecordAudioRequest request) {
            this.presenter = presenter;
            this.request = request;
        }

        @Override
        public void onSubscribe(Disposable d) {
            presenter.addDisposable(d);
            // The view may be null, so every callback checks it before showing or hiding anything.
            if (presenter.view != null) {
                presenter.view.showLoading();
            }
        }

        @Override
        public void onNext(Object saved) {
            if (presenter.view == null) {
                return;
            }
            presenter.view.dismissLoading();
            // Boolean.TRUE.equals treats any value that is not true as a refusal, so the view then
            // hears onSavedLocally.
            if (Boolean.TRUE.equals(saved)) {
                presenter.view.onSaveFinished(true);
            } else {
                presenter.view.onSavedLocally(true);
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error is logged with the file id and shown to the view the same way as a refusal:
            // saved locally only.
            Log.w(TAG, "save " + request.getAppFileID() + ": " + e);
            if (presenter.view != null) {
                presenter.view.dismissLoading();
                presenter.view.onSavedLocally(true);
            }
        }

        @Override
        public void onComplete() {
        }
    }
}
