/*
 * Builds JSON request bodies with Gson, picks the matching ApiService call and hands it to send,
 * which subscribes on the io scheduler and delivers on the main thread. send adapts
 * CallbackObserver callbacks to an EmptyListener, and the optional progress listener hears only
 * onProgress. upload picks between creating and updating a live transcript by whether it has an
 * id, while update and updateRecord both go to updateConvertVoice.
 */
package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Saving recordings on the ASR server: a live transcript with its words (saveLiveVoice, or
 * updateLiveVoice when it has an id) and status changes of recorded files (updateConvertVoice).
 * Outcomes go to the listener as in {@link CallbackObserver}.
 */
public class RecordAudioApi {
    /**
     * One Gson instance serves every body that json builds.
     */
    private static final Gson GSON = new Gson();

    /**
     * @param paragraphs one map per word: content, bg, ed, span, wp, wb, we
     * @param targeLan   "1" Chinese, "2" English, "3" both
     */
    public static void upload(String id, String voiceName, String fileName, long voiceTime, long startTime, long endTime,
                              String targeLan, String fileSize, List<Map<String, Object>> paragraphs,
                              EmptyListener<?> callback, EmptyListener<?> progress) {
        // The server keys differ from the parameter names: fileName goes out as appFileID and the
        // word maps as resultDtoList.
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("voiceName", voiceName);
        body.put("appFileID", fileName);
        body.put("voiceTime", voiceTime);
        body.put("startTime", startTime);
        body.put("endTime", endTime);
        body.put("targeLan", targeLan);
        body.put("fileSize", fileSize);
        body.put("resultDtoList", paragraphs);
        RequestBody requestBody = json(body);
        ApiService api = ApiClient.getService();
        // A null id means the transcript is new and goes to saveLiveVoice; with an id the same
        // body, id included, goes to updateLiveVoice.
        send(id == null ? api.saveLiveVoice(requestBody) : api.updateLiveVoice(requestBody), callback, progress);
    }

    /** Sends the record's new state; no caller passes the second argument. */
    public static void update(RecordAudioRequest request, Object unused, EmptyListener<?> listener) {
        // The progress argument is null, so only the given listener hears this request's progress.
        send(ApiClient.getService().updateConvertVoice(json(request)), listener, null);
    }

    /**
     * Same as update; both names lead to the same request.
     */
    public static void updateRecord(RecordAudioRequest request, Object unused, EmptyListener<?> listener) {
        update(request, unused, listener);
    }

    /**
     * The content type here carries no charset, unlike the json helper in RecordAudioPresenter.
     */
    static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json"), GSON.toJson(body));
    }

    @SuppressWarnings("unchecked")
    static <T> void send(Observable<HttpResultEntity<T>> request, EmptyListener<?> listener, EmptyListener<?> progress) {
        // The cast is not checked at runtime, so a listener written for another result type fails
        // only when it uses the value it gets.
        EmptyListener<T> target = (EmptyListener<T>) listener;
        // Work runs on the io scheduler and every callback arrives on the main thread, so
        // listeners may touch views.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<T>() {
                    @Override
                    public void onStart() {
                        // The listener is called without a null check, so it must not be null;
                        // only progress may be null.
                        target.onStart();
                    }

                    @Override
                    public void onProgress(io.reactivex.disposables.Disposable d) {
                        target.onProgress(d);
                        // The progress listener is told after the main listener and gets no other
                        // callback.
                        if (progress != null) {
                            progress.onProgress(d);
                        }
                    }

                    @Override
                    public void onSuccess(T result) {
                        target.onSuccess(result);
                    }

                    @Override
                    public void onError(String msg) {
                        target.onError(msg);
                    }

                    @Override
                    public void onStop() {
                        target.onStop();
                    }
                });
    }
}
