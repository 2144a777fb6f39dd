/*
 * Sends the ASR part's record requests and hands each answer to a callback on the main thread.
 * Each public method gets an Observable from ApiService.getInstance(), sometimes with a JSON body
 * made by Gson, and passes it to call. call subscribes on the io scheduler, observes on the main
 * thread, and picks a subscriber by the callback's type: an Observer directly, an ApiCallback
 * wrapped in ApiObserver, and anything else, null included, in ListenerObserver. ListenerObserver
 * unwraps HttpResultEntity answers and treats a code other than "200" as an error. exportWord also
 * writes the downloaded body to a file before the answer arrives.
 */
package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.PopupInfoRequest;
import com.evledex.asrsdk.bean.VoiceQuickEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The record requests of the ASR part on {@link ApiService}: each runs on the io scheduler and
 * answers on the main thread to the given callback, which may be an rx {@link Observer} of the
 * answer, a {@link ResultListener}, an {@link ApiCallback} or an {@link ExportCallback2}.
 */
public final class EventBus3 {
    /**
     * Only static members are used; the class is never instantiated.
     */
    private EventBus3() {
    }

    /**
     * A new Gson is made on each call; json() also builds its request bodies through this.
     */
    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    /**
     * Body typed application/json holding the Gson text; track, saveEntity, request and send post
     * their objects this way.
     */
    private static RequestBody json(Object value) {
        return RequestBody.create(MediaType.parse("application/json"), toJson(value));
    }

    /** Reports what the user did with a record (the action codes of the screens). */
    public static void track(String recordId, String action) {
        // The two keys are the field names the report carries, for example {"sourceDataId": id,
        // "operateType": action}.
        Map<String, String> event = new HashMap<>();
        event.put("sourceDataId", recordId);
        event.put("operateType", action);
        // A null callback reaches the last branch of call, so ListenerObserver matches neither
        // listener type and every answer and error of the report is dropped.
        call(ApiService.getInstance().reportEvent(json(event)), null);
    }

    /** The transcription states of the records with the comma-joined ids. */
    public static void queryRecords(String ids, Object callback) {
        call(ApiService.getInstance().getConvertStatusByIds(ids), callback);
    }

    public static void queryRecord(String id, String type, Object callback) {
        call(ApiService.getInstance().getConvertRecord(id, type), callback);
    }

    public static void fetchRecordPage(String key, String page, Function<Object, Object> mapper, Object callback) {
        // The page size is fixed at "20". The mapper is applied before call adds observeOn, so it
        // runs off the main thread and the callback receives its output.
        call(ApiService.getInstance().queryLiveVoiceList(key, page, "20").map(mapper), callback);
    }

    public static void fetchResult(String recordId, Object callback) {
        call(ApiService.getInstance().getLiveResultVoice(recordId), callback);
    }

    public static void renameRecord(String recordId, String name, Object callback) {
        call(ApiService.getInstance().editLiveVoiceName(recordId, name), callback);
    }

    public static void deleteRecord(String recordId, Object callback) {
        call(ApiService.getInstance().deleteLiveVoice(recordId), callback);
    }

    /**
     * Downloads the record's Word file (filter "1" leaves the filler words out) to the path and
     * answers the path.
     */
    public static void exportWord(String recordId, final String path, String filter, Object callback) {
        // save runs inside map, before observeOn, so the file is written off the main thread. An
        // IOException thrown there becomes onError of the stream, and the callback receives the
        // path only after the whole file is written.
        call(ApiService.getInstance().exportLiveVoice(recordId, filter).map(body -> save(body, path)), callback);
    }

    /**
     * Makes the parent folders, then copies the body in 8 KB chunks until read returns no bytes.
     * try-with-resources closes both streams even when a write throws. If the folder cannot be
     * made, FileOutputStream throws, and that error ends the stream.
     */
    static String save(ResponseBody body, String path) throws java.io.IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return path;
    }

    public static void saveEntity(VoiceQuickEntity entity, Object callback) {
        call(ApiService.getInstance().addOrUpdateSpeed(json(entity)), callback);
    }

    public static void getRecord(String id, Object callback) {
        // Integer.parseInt throws NumberFormatException in the caller's thread for a non-numeric
        // id such as "a1", before any request is made.
        call(ApiService.getInstance().getSpeedResultById(Integer.parseInt(id)), callback);
    }

    /** The hot words of the type, for the recogniser. */
    public static void register(String type, Object callback) {
        call(ApiService.getInstance().getHotWords(type), callback);
    }

    public static void request(PopupInfoRequest request, Object callback) {
        call(ApiService.getInstance().getPopup(json(request)), callback);
    }

    public static void send(ReportPopupRecordRequest request, Object callback) {
        call(ApiService.getInstance().reportPopupRecord(json(request)), callback);
    }

    /** Runs the request and hands the answer to the callback in its own form. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void call(Observable<?> request, Object callback) {
        // The unchecked cast lets every request share one subscribe path. subscribeOn puts the
        // network work on io, and observeOn delivers every callback on the main thread.
        Observable<Object> answer = ((Observable<Object>) request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Order matters: an object that is both an Observer and an ApiCallback is used as an
        // Observer. null fails both instanceof checks and falls to ListenerObserver.
        if (callback instanceof Observer) {
            answer.subscribe((Observer<Object>) callback);
        } else if (callback instanceof ApiCallback) {
            // The raw cast lets the ApiObserver wrapper subscribe to the Observable<Object>.
            answer.subscribe((Observer) new ApiObserver<>((ApiCallback) callback));
        } else {
            answer.subscribe(new ListenerObserver(callback));
        }
    }

    /** Unwraps an answer for a {@link ResultListener} or {@link ExportCallback2} (or nobody). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class ListenerObserver implements Observer<Object> {
        // A ResultListener, an ExportCallback2, or any other object or null, which then receives
        // nothing.
        private final Object callback;

        ListenerObserver(Object callback) {
            this.callback = callback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only ExportCallback2 gets the Disposable, so only it can cancel the request;
            // ResultListener just learns that the request started.
            if (callback instanceof ResultListener) {
                ((ResultListener) callback).onStart();
            } else if (callback instanceof ExportCallback2) {
                ((ExportCallback2) callback).onStart(d);
            }
        }

        @Override
        public void onNext(Object value) {
            // The code is compared as a string, so a null code counts as a failure. Example: code
            // "500" with message "busy" calls onError("busy") and skips onSuccess. The stream
            // still completes afterwards, so onStop or onComplete follows the error.
            if (value instanceof HttpResultEntity && !"200".equals(((HttpResultEntity) value).getCode())) {
                error(((HttpResultEntity) value).getMessage());
                return;
            }
            // HttpResultEntity answers are unwrapped to getResult(). Other values, such as the
            // path from exportWord or a mapper's output, pass through unchanged.
            Object result = value instanceof HttpResultEntity ? ((HttpResultEntity) value).getResult() : value;
            if (callback instanceof ResultListener) {
                ((ResultListener) callback).onSuccess(result);
            } else if (callback instanceof ExportCallback2) {
                ((ExportCallback2) callback).onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The message may be null. No onComplete follows onError in Rx, so ResultListener gets
            // its onStop here. ExportCallback2 gets onError only.
            error(e.getMessage());
            if (callback instanceof ResultListener) {
                ((ResultListener) callback).onStop();
            }
        }

        private void error(String msg) {
            if (callback instanceof ResultListener) {
                ((ResultListener) callback).onError(msg);
            } else if (callback instanceof ExportCallback2) {
                ((ExportCallback2) callback).onError(msg);
            }
        }

        @Override
        public void onComplete() {
            // Runs after a successful answer and also after a non-"200" answer, because those
            // arrive through onNext.
            if (callback instanceof ResultListener) {
                ((ResultListener) callback).onStop();
            } else if (callback instanceof ExportCallback2) {
                ((ExportCallback2) callback).onComplete();
            }
        }
    }
}
