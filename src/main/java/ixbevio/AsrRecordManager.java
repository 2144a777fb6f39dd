/*
 * Tracks records whose speech conversion is still in progress (voice status 2) and polls the
 * server for them in rounds. submitIds merges ids into pendingIds and sends one query covering the
 * whole set, disposing any query still running. syncCallback sorts the results, hands status 1 and
 * status 3/5 records to every RecordsListener, keeps only status-2 ids, and schedules the next
 * round 5 s later through flushTask. When no id stays pending, the observers are dropped and
 * polling stops. uploadRecord posts a status change for one record, keeps at most one in-flight
 * upload per id, and starts polling that id when the new status is 2.
 */
package ixbevio;

import android.content.Context;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.ApiCallback;
import unnamed.ApiObserver;
import unnamed.AsrTaskCallbacks;
import unnamed.AudioCacheDao;
import unnamed.EventBus3;
import unnamed.ApiService;
import unnamed.MainHandler;
import unnamed.RecordsListener;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AsrRecordManager {
    public static final AsrRecordManager INSTANCE = new AsrRecordManager();

    /**
     * Keyed by Context so each screen registers one callback set; notifyStatus and notifyCancel
     * send to every entry, and unregister removes an entry on destroy.
     */
    public static final Map<Context, AsrTaskCallbacks> listeners = new LinkedHashMap<>();
    /**
     * In-flight upload per record id; a new upload for the same id disposes the previous one, and
     * the entry is removed when the request finishes or completes.
     */
    public static final Map<String, Disposable> pendingRequests = new LinkedHashMap<>();
    /**
     * Receivers of each poll result; cleared by scheduleFlush once nothing is pending, so a later
     * round needs the listener passed in again.
     */
    public static final List<RecordsListener> observers = new ArrayList<>();
    /**
     * Insertion-ordered set, so repeated ids collapse to one and the query string keeps the order
     * they were first submitted.
     */
    public static final Set<String> pendingIds = new LinkedHashSet<>();
    /**
     * Latest query's handle, set by syncCallback.onSubscribe, disposed when a newer query
     * supersedes it or the last observer leaves.
     */
    public static Disposable disposable;

    public static final MainHandler handler = new MainHandler();
    /**
     * Posted with a 5000 ms delay by scheduleFlush; it resubmits a copy of pendingIds without a
     * listener.
     */
    public static final Runnable flushTask = () -> flushPending();

    public static void unregister(Context context) {
        listeners.remove(context);
    }

    /**
     * A null listener is allowed, and a listener already registered is not added twice; an empty
     * ids list still triggers a query when earlier ids are pending.
     */
    public static void submitIds(List<String> ids, RecordsListener listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
        if (!ids.isEmpty()) {
            pendingIds.addAll(ids);
        }
        String allIds = pendingIds.toString();
        // strip the surrounding brackets of the set's text form
        String s = allIds.substring(1, allIds.length() - 1);
        // Builds a comma-joined id list, e.g. set {a1, b2} prints as "[a1, b2]", becomes "a1, b2",
        // then "a1,b2".
        s = StringsKt.replace(s, " ", "", false);
        // With no pending ids nothing is sent, and a flush already scheduled stays posted.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Cancels the delayed round so the immediate query is not repeated 5 s later.
        handler.removeCallbacks(flushTask);
        // A query still running is superseded, since this one covers every pending id.
        Disposable running = disposable;
        if (running != null) {
            running.dispose();
        }
        // The result arrives in syncCallback, which also records this query's disposable.
        EventBus3.queryRecords(s, syncCallback);
    }

    public static final void flushPending() {
        submitIds(CollectionsKt.toList(pendingIds), null);
    }

    /**
     * Runs the action once on an IO thread; the Unit result is passed to ignoreResult and
     * discarded.
     */
    public static final void runAsync(Runnable action) {
        Observable.just(action).map(
                (work) -> execute(work)
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                (result) -> ignoreResult(result)
        );
    }

    public static final Unit execute(Runnable work) {
        work.run();
        return Unit.INSTANCE;
    }

    /**
     * Status uses the codes syncCallback sorts (1, 2, 3, 5); the version field is always "1".
     */
    public static RecordAudioRequest buildRequest(String recordId, int status, String fileId) {
        RecordAudioRequest req = new RecordAudioRequest();
        req.setId(recordId);
        req.setVoiceStatus(status);
        req.setAppFileID(fileId);
        req.setaIVersion("1");
        return req;
    }

    /**
     * The request is sent as JSON; results are observed on the main thread, so the callbacks below
     * run there.
     */
    public static void uploadRecord(RecordAudioRequest request, AsrTaskCallbacks callbacks) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), EventBus3.toJson(request));
        Disposable prev = pendingRequests.get(request.getId());
        if (prev != null) {
            prev.dispose();
        }
        ApiService.getInstance().updateConvertVoice(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<>(new ApiCallback() {
            @Override
            public final void onSubscribe(Disposable he) {
                // Stored so a later upload of the same record can cancel this one.
                if (he != null) {
                    Map map = AsrRecordManager.getPendingRequests();
                    map.put(request.getId(), he);
                }
            }

            @Override
            public final void onSuccess(Object response) {
                // The cache write goes to an IO thread, while the caller is told on the main
                // thread without waiting for it.
                runAsync(() -> {
                    String rId = request.getId();
                    Number num = request.getVoiceStatus();
                    AudioCacheDao.updateVoiceStatus(rId, num.intValue());
                });
                if (callbacks != null) {
                    String rId = request.getId();
                    Number num = request.getVoiceStatus();
                    callbacks.onStatusChanged(rId, num.intValue());
                }
                Integer status = request.getVoiceStatus();
                if (status != null) {
                    // Status 2 means conversion is running, so the id joins pendingIds and a query
                    // is sent at once.
                    if (status.intValue() == 2) {
                        flush(CollectionsKt.listOf(new String[]{request.getId()}));
                    }
                }
            }

            @Override
            public final void onError(String error) {
                if (callbacks != null) {
                    callbacks.onFailed(request.getId());
                }
            }

            @Override
            public final void onFinish() {
                AsrRecordManager.getPendingRequests().remove(request.getId());
            }

            @Override
            public final void onComplete() {
                // Both end signals remove the entry; removing an absent key does nothing, so
                // running both is harmless.
                AsrRecordManager.getPendingRequests().remove(request.getId());
            }
        }));
    }

    public static final Map getPendingRequests() {
        return pendingRequests;
    }

    public static final void setDisposable(Disposable disp) {
        disposable = disp;
    }

    /**
     * Sends the status to every registered screen in registration order.
     */
    public static void notifyStatus(String audioId, int status) {
        for (Map.Entry<Context, AsrTaskCallbacks> entry : listeners.entrySet()) {
            entry.getValue().onStatusChanged(audioId, status);
        }
    }

    public static final ApiCallback syncCallback = new ApiCallback() {
        @Override
        public final void onSubscribe(Disposable disp) {
            setDisposable(disp);
        }

        @Override
        public final void onSuccess(Object response) {
            List<ConvertRecordEntity> entities = (List<ConvertRecordEntity>) response;
            // A null response changes nothing and schedules no further round.
            if (entities != null) {
                List<ConvertRecordEntity> completed = new ArrayList<>();
                List<ConvertRecordEntity> failed = new ArrayList<>();
                ArrayList<ConvertRecordEntity> pending = new ArrayList<>();

                for (ConvertRecordEntity entity : entities) {
                    int voiceStatus = entity.getVoiceStatus();
                    // Example: statuses [1, 2, 5, 4] put the first record in completed, the second
                    // in pending, the third in failed, and drop the fourth.
                    if (voiceStatus == 1) {
                        completed.add(entity);
                    } else if (voiceStatus == 2) {
                        pending.add(entity);
                    } else if (voiceStatus == 3 || voiceStatus == 5) {
                        failed.add(entity);
                    }
                }

                // Every observer receives the same two lists from this round.
                Iterator iterator = AsrRecordManager.getObservers().iterator();
                while (iterator.hasNext()) {
                    ((RecordsListener) iterator.next()).onResult(completed, failed);
                }

                // The set is rebuilt from this response alone, so an id the server did not return
                // stops being polled.
                AsrRecordManager.getPendingIds().clear();

                for (ConvertRecordEntity entity : pending) {
                    Set ids = AsrRecordManager.getPendingIds();
                    ids.add(entity.getId());
                }

                scheduleFlush();
            }
        }

        @Override
        public final void onError(String error) {
            // On error the same pendingIds are retried after the usual delay.
            scheduleFlush();
        }

        @Override
        public final void onComplete() {
        }

        @Override
        public final void onFinish() {
        }
    };

    /**
     * An empty set ends the polling round by dropping all observers; otherwise the next query runs
     * after 5000 ms.
     */
    public static final void scheduleFlush() {
        if (pendingIds.isEmpty()) {
            observers.clear();
        } else {
            handler.postDelayed(flushTask, 5000L);
        }
    }

    public static void flush(List<String> ids) {
        submitIds(ids, null);
    }

    public static void notifyCancel(String audioId) {
        for (Map.Entry<Context, AsrTaskCallbacks> entry : listeners.entrySet()) {
            entry.getValue().onFailed(audioId);
        }
    }

    /**
     * Keeps only status-2 records, e.g. statuses [2, 1, 2] yield the first and third ids.
     */
    public static List<String> collectIds(List<? extends ConvertRecordEntity> entities) {
        List<String> ids = new ArrayList<>();
        for (ConvertRecordEntity entity : entities) {
            if (entity.getVoiceStatus() == 2) {
                ids.add(entity.getId().toString());
            }
        }
        return ids;
    }

    /**
     * Starts polling for the in-progress records in the list and registers the listener for the
     * results.
     */
    public static void syncRecords(List<? extends ConvertRecordEntity> entities, RecordsListener listener) {
        List<String> ids = collectIds(entities);
        submitIds(ids, listener);
    }

    /**
     * Removing the last observer stops polling fully: pending ids are cleared, the running query
     * is disposed and the delayed round is cancelled.
     */
    public static void removeObserver(RecordsListener listener) {
        observers.remove(listener);
        if (observers.isEmpty()) {
            pendingIds.clear();
            Disposable disp = disposable;
            if (disp != null) {
                disp.dispose();
            }
            handler.removeCallbacks(flushTask);
        }
    }

    public static final List getObservers() {
        return observers;
    }

    public static final Set getPendingIds() {
        return pendingIds;
    }

    /**
     * Subscriber for runAsync; the Unit value carries no data.
     */
    public static final void ignoreResult(Unit result) {
    }

}
