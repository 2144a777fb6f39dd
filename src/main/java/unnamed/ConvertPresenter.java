/*
 * Feeds an ActivityCallback view with one converted audio record. Records are looked up in
 * AudioCacheDao first and then through EventBus3.queryRecord, and a primary and a secondary copy
 * are kept with flags saying whether each has translation results. The same presenter also renames
 * records, exports them to Word, uploads a cached recording, loads recent contacts and prepares
 * waveform data. Work runs on io threads or via BackgroundScheduler.transformer(), with results on
 * the main thread. Disposables handed back by callbacks are gathered in compositeDisposable, which
 * the constructor creates while also calling AudioRecordManager.init().
 */
package unnamed;

import cn.evledex.cloudscanner.utils.EventBusHelp;
import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DecodePcmResult;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.evledex.asrsdk.bean.ast.RecordDetail;

import java.io.File;
import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;

public final class ConvertPresenter {

    /**
     * Set by decodeWave from FileUtils.getDuration, or from its fallback argument when that is not
     * positive; decodeWave divides it by 25 to get the wave width.
     */
    public long duration;
    public long syncTimeout = 60000L;
    public String filePath = "";
    /**
     * True when primaryRecord's translate result list is non-empty per AppUtils.isEmpty.
     * onRecordLoaded and syncRecord's listener write it, and they write secondaryHasResult in the
     * same way.
     */
    public boolean primaryHasResult = false;
    public boolean secondaryHasResult = false;
    /**
     * The record the view shows. refreshRecord replaces it with each non-null result and
     * uploadCache sets its id. A rename without an id and every refreshRecord dereference it, so
     * it must be set before they run.
     */
    public ConvertRecordEntity currentEntity;
    /**
     * Chosen by the boolean argument of onRecordLoaded and syncRecord: true stores into
     * primaryRecord, false into secondaryRecord.
     */
    public ConvertRecordEntity primaryRecord;
    public ConvertRecordEntity secondaryRecord;
    /**
     * Only onRecordLoaded, refreshRecord's onProgress and onSuccess, and SyncCallback check this
     * for null; the other callbacks call it directly, so it must stay set while requests are
     * running.
     */
    public ActivityCallback view;
    public CompositeDisposable compositeDisposable;

    public ConvertPresenter(ActivityCallback activityCallback) {
        view = activityCallback;
        compositeDisposable = new CompositeDisposable();
        AudioRecordManager.init();
    }

    /**
     * Builds the cache key as str + "_" + str2, so ("a.wav", "1") gives "a.wav_1", and turns a hit
     * into an entity with createConvertRecordEntity(1). A miss returns null, which RxJava 2 does
     * not accept from a map function and signals as an error. The third argument is the mapped
     * upstream item and is ignored.
     */
    public static ConvertRecordEntity queryLocalRecord(String str, String str2, String unused) {
        RecordDetail detail = AudioCacheDao.getRecordDetail(str + "_" + str2);
        if (detail != null) {
            return detail.createConvertRecordEntity(1);
        }
        return null;
    }

    /**
     * Same keyed lookup as queryLocalRecord, used by refreshRecord.
     */
    public static ConvertRecordEntity queryConvertRecord(String str, String str2, String unused) {
        RecordDetail detail = AudioCacheDao.getRecordDetail(str + "_" + str2);
        if (detail != null) {
            return detail.createConvertRecordEntity(1);
        }
        return null;
    }

    /**
     * Static bridge so that refreshRecord's anonymous listener can call onRecordLoaded on the
     * presenter it is given.
     */
    public static void notifyRecordLoaded(ConvertPresenter convertPresenter, ConvertRecordEntity convertRecordEntity, String str, boolean z) {
        convertPresenter.onRecordLoaded(convertRecordEntity, str, z);
    }

    /**
     * Reads the wave file at path str and hands each result to view.onPcmDataReceived; the observer is
     * also handed to compositeDisposable.
     */
    public static void loadWaveData(ConvertPresenter convertPresenter, String str) {
        WaveDataObserver waveDataObserver = new WaveDataObserver(convertPresenter);
        // ContentMapper reads the file on an io thread and each result reaches the observer on the
        // main thread. decodeWave calls this from inside its own io-thread map, so the read is a
        // separate, nested chain.
        Observable.just(str).map(new ContentMapper(convertPresenter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(waveDataObserver);
        convertPresenter.compositeDisposable.add(waveDataObserver);
    }

    public final void onRecordLoaded(ConvertRecordEntity convertRecordEntity, String str, boolean z) {
        // A record with status 4 whose file at str UploadManager2 is still uploading is changed to
        // status 5 before it is stored or shown. The entity must be non-null, since this is its
        // first use.
        if (convertRecordEntity.getVoiceStatus() == 4 && UploadManager2.isUploading(str)) {
            convertRecordEntity.setVoiceStatus(5);
        }
        if (z) {
            this.primaryRecord = convertRecordEntity;
            this.primaryHasResult = !AppUtils.isEmpty(convertRecordEntity.getTranslateResultList());
            // Once the primary copy has results and no secondary copy exists yet, syncRecord(str,
            // false) fetches one; its listener stores only a status-1 result into secondaryRecord.
            if (this.primaryHasResult && this.secondaryRecord == null) {
                syncRecord(str, false);
            }
        } else {
            this.secondaryRecord = convertRecordEntity;
            this.secondaryHasResult = !AppUtils.isEmpty(convertRecordEntity.getTranslateResultList());
        }
        // ResToast.joinResult merges the translate result list into one string. Only a non-empty
        // string is posted as a VoiceRenameEvent and saved in LocalCacheStore under the app file
        // id, but UpdateRecordEvent is posted on every load.
        String e = ResToast.joinResult(convertRecordEntity.getTranslateResultList());
        if (!e.isEmpty()) {
            EventBusHelp.post(new VoiceRenameEvent(convertRecordEntity.getId(), convertRecordEntity.getAppFileID(), convertRecordEntity.getVoiceName(), e));
            LocalCacheStore.save(convertRecordEntity.getAppFileID(), e);
        }
        EventBusHelp.post(new UpdateRecordEvent(convertRecordEntity));
        // With a null view the record is still stored and the events are still posted.
        if (this.view != null) {
            this.view.onRecordLoaded(convertRecordEntity);
            this.view.hideLoading();
        }
    }

    /**
     * With z true the directory of the record's Word file path is opened, and with z false that
     * file is shared under a fixed title. Success and error both hide the loading tip first.
     */
    public final void exportWord(final ConvertRecordEntity convertRecordEntity, final boolean z) {
        EmptyListener empty = new EmptyListener<Object>() {
            @Override
            public void onProgress(Disposable disposable) {
                ConvertPresenter.this.compositeDisposable.add(disposable);
            }

            @Override
            public void onError(String str) {
                ConvertPresenter.this.view.hideLoadingTip();
                ToastUtil2.show(str);
            }

            @Override
            public void onSuccess(Object obj) {
                ConvertPresenter.this.view.hideLoadingTip();
                if (z) {
                    ConvertPresenter.this.view.openDirectory(convertRecordEntity.getWordFilePath());
                } else {
                    ConvertPresenter.this.view.shareAudioFile(convertRecordEntity.getId(), "导出WORD文件", convertRecordEntity.getWordFilePath());
                }
            }
        };
        // Passes the record id, the target Word path and the type "1" to EventBus3.exportWord,
        // which reports back through the listener above.
        EventBus3.exportWord(convertRecordEntity.getId(), convertRecordEntity.getWordFilePath(), "1", empty);
    }

    /**
     * Without currentEntity the view gets showSaveFailed at once. Otherwise the AudioRecordCache
     * under its app file id is saved through VoiceCacheStore, and the string returned on success
     * becomes the entity's id and goes to onRecordIdReady. When no cache exists, nothing happens
     * and the view is not told.
     */
    public final void uploadCache() {
        ConvertRecordEntity convertRecordEntity = this.currentEntity;
        if (convertRecordEntity == null) {
            this.view.showSaveFailed();
            return;
        }
        AudioRecordCache audioRecordCache = AudioCacheDao.getCache(convertRecordEntity.getAppFileID());
        if (audioRecordCache != null) {
            VoiceCacheStore.saveCache(audioRecordCache, new CallbackObserver<String>() {
                @Override
                public void onProgress(Disposable disposable) {
                    ConvertPresenter.this.compositeDisposable.add(disposable);
                }

                @Override
                public void onError(String str) {
                    ConvertPresenter.this.view.showSaveFailed();
                }

                @Override
                public void onSuccess(String str) {
                    ConvertPresenter.this.currentEntity.setId(str);
                    ConvertPresenter.this.view.onRecordIdReady(str);
                }
            });
        }
    }

    public final void loadContacts(BasePresenter.SuccessCallback<List<ContactUserEntity>> successCallback) {
        // Errors from the recent-contacts call are shown as a toast through ToastUtil2::show.
        request(ApiService.getInstance().getMailRecentContacts(), successCallback, ToastUtil2::show);
    }

    /**
     * Generic wrapper for any HttpResultEntity call. It subscribes and unsubscribes on io threads,
     * delivers on the main thread and adds the subscription to compositeDisposable. Either
     * callback may be null and is then skipped.
     */
    public final <T> void request(Observable<HttpResultEntity<T>> observable, final BasePresenter.SuccessCallback<T> successCallback, final BasePresenter.ErrorCallback2 errorCallback) {
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<>(new HttpResultListener<T>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String error) {
                        if (errorCallback != null) {
                            errorCallback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(T result) {
                        if (successCallback != null) {
                            successCallback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        ConvertPresenter.this.compositeDisposable.add(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                }));
    }

    public final void rename(final RecordAudioRequest recordAudioRequest) {
        // TextUtils.isEmpty treats null and "" alike. A request without an id only renames the
        // local AudioRecordCache of currentEntity on a background thread, and
        // ConvertRenameSubscriber receives the updated cache.
        if (TextUtils.isEmpty(recordAudioRequest.getId())) {
            final String voiceName = recordAudioRequest.getVoiceName();
            final String appFileID = this.currentEntity.getAppFileID();
            this.view.showLoading();
            Observable.just("").map(ignored -> renameLocalCache(appFileID, voiceName, ignored))
                    .compose(BackgroundScheduler.transformer()).subscribe(new ConvertRenameSubscriber(this, appFileID, voiceName));
            return;
        }
        // With an id the rename goes through RecordAudioApi.update: onProgress shows the loading
        // view, and onStart, onStop and onError hide it.
        RecordAudioApi.update(recordAudioRequest, null, new EmptyListener() {
            @Override
            public void onProgress(Disposable disposable) {
                ConvertPresenter.this.compositeDisposable.add(disposable);
                ConvertPresenter.this.view.showLoading();
            }

            @Override
            public void onStart() {
                ConvertPresenter.this.view.hideLoading();
            }

            @Override
            public void onStop() {
                ConvertPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(String str) {
                ToastUtil2.show("改名失败 请检查网络");
                ConvertPresenter.this.view.hideLoading();
            }

            @Override
            public void onSuccess(Object obj) {
                // The new name is broadcast twice. A VoiceRenameEvent with the app file id goes on
                // the default greenrobot EventBus, and a VoiceNameChangedEvent with the id goes
                // through EventBusHelp.
                ToastUtil2.show("改名成功");
                org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
                VoiceRenameEvent voiceRenameEvent = new VoiceRenameEvent(recordAudioRequest.getAppFileID());
                voiceRenameEvent.voiceName = recordAudioRequest.getVoiceName();
                bus.post(voiceRenameEvent);
                ConvertPresenter.this.view.setTitle(recordAudioRequest.getVoiceName());
                ConvertPresenter.this.view.hideLoading();
                EventBusHelp.post(new VoiceNameChangedEvent(recordAudioRequest.getId(), recordAudioRequest.getAppFileID(), recordAudioRequest.getVoiceName()));
            }
        });
    }

    /**
     * A null or empty str does nothing. The listener keeps only status-1 records. For example, a
     * status-4 record whose file is still uploading becomes 5 and is dropped, while a status-1
     * record goes into the slot chosen by z and is posted as an UpdateRecordEvent.
     */
    public final void syncRecord(final String str, final boolean z) {
        if (!TextUtils.isEmpty(str)) {
            final EmptyListener emptyListener = new EmptyListener() {
                @Override
                public void onProgress(Disposable disposable) {
                    ConvertPresenter.this.compositeDisposable.add(disposable);
                }

                @Override
                public void onSuccess(Object entity) {
                    ConvertRecordEntity convertRecordEntity = (ConvertRecordEntity) entity;
                    ConvertPresenter convertPresenter = ConvertPresenter.this;
                    String path = str;
                    boolean primary = z;
                    if (convertRecordEntity.getVoiceStatus() == 4 && UploadManager2.isUploading(path)) {
                        convertRecordEntity.setVoiceStatus(5);
                    }
                    if (convertRecordEntity.getVoiceStatus() == 1) {
                        if (primary) {
                            convertPresenter.primaryRecord = convertRecordEntity;
                            convertPresenter.primaryHasResult = !AppUtils.isEmpty(convertRecordEntity.getTranslateResultList());
                        } else {
                            convertPresenter.secondaryRecord = convertRecordEntity;
                            convertPresenter.secondaryHasResult = !AppUtils.isEmpty(convertRecordEntity.getTranslateResultList());
                        }
                        EventBusHelp.post(new UpdateRecordEvent(convertRecordEntity));
                    }
                }
            };
            // The local cache is tried first on a background thread, and a network query through
            // EventBus3.queryRecord follows in either callback.
            Observable.just("").map(ignored -> ConvertPresenter.queryLocalRecord(str, "1", ignored))
                    .compose(BackgroundScheduler.transformer()).subscribe(new SimpleObserver() {
                @Override
                public void onFail(Throwable th) {
                    EventBus3.queryRecord(str, "1", emptyListener);
                }

                @Override
                public void onNext(Object obj) {
                    ConvertRecordEntity convertRecordEntity2 = (ConvertRecordEntity) obj;
                    String str2 = str;
                    String str3 = "1";
                    EmptyListener listener = emptyListener;
                    // A local hit goes to emptyListener at once, and the network query then gets a
                    // fresh EmptyListener, so its answer does not reach emptyListener. Without a
                    // hit, the network answer goes to emptyListener.
                    if (convertRecordEntity2 != null) {
                        emptyListener.onSuccess(convertRecordEntity2);
                        listener = new EmptyListener<>();
                        str2 = str;
                        str3 = "1";
                    }
                    EventBus3.queryRecord(str2, str3, listener);
                }
            });
        }
    }

    /**
     * On an io thread, picks the waveform source: a stored <key>/<key>.wave under the storage
     * root, or else temp/<name>.wave, loaded by loadWaveData with the draw flag false. If neither
     * exists, the duration is read from the file, falling back to j, and the flag is true. A
     * missing file also gets this duration, with a false flag.
     */
    public final void decodeWave(final File file, final long j) {
        Observable.just("").map(new Function() {
            @Override
            public Object apply(Object obj) {
                boolean z;
                if (file.exists()) {
                    File waveFile = new File(FileStorage.getRootPath() + File.separator + FileUtils.getFileKey(file.getAbsolutePath()) + File.separator + FileUtils.getFileKey(file.getAbsolutePath()) + ".wave");
                    if (waveFile.exists()) {
                        ConvertPresenter.loadWaveData(ConvertPresenter.this, waveFile.getAbsolutePath());
                        z = false;
                    } else {
                        File tempFile = new File(FileStorage.getRootPath() + File.separator + "temp" + File.separator + file.getName() + ".wave");
                        if (tempFile.exists()) {
                            ConvertPresenter.loadWaveData(ConvertPresenter.this, FileStorage.getRootPath() + File.separator + "temp" + File.separator + file.getName() + ".wave");
                            z = false;
                        } else {
                            ConvertPresenter.this.duration = FileUtils.getDuration(file.getAbsolutePath());
                            ConvertPresenter convertPresenter2 = ConvertPresenter.this;
                            convertPresenter2.duration = convertPresenter2.duration > 0 ? convertPresenter2.duration : j;
                            z = true;
                        }
                    }
                } else {
                    ConvertPresenter.this.duration = FileUtils.getDuration(file.getAbsolutePath());
                    ConvertPresenter convertPresenter3 = ConvertPresenter.this;
                    convertPresenter3.duration = convertPresenter3.duration > 0 ? convertPresenter3.duration : j;
                    z = false;
                }
                // Width is duration / 25 cut to an int, so 10000 gives 400. When a stored wave is
                // found, duration is not set here, so the width uses its earlier value, which is 0
                // on the first call.
                return new DecodePcmResult((int) (ConvertPresenter.this.duration / 25), z);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DecodeObserver(this, (BasePresenter.SuccessCallback<DecodePcmResult>) result -> ConvertPresenter.this.drawWaveLine(result)));
    }

    /**
     * First re-shows currentEntity through onRecordLoaded into slot z2, then for a non-empty str
     * looks the record up locally and over the network. z decides whether progress and errors are
     * shown. z3, fixed before the query, picks a sync tip when the record already had status 1,
     * and otherwise the loading view or a toast.
     */
    public final void refreshRecord(final boolean z, final String str, final boolean z2) {
        onRecordLoaded(this.currentEntity, str, z2);
        if (!TextUtils.isEmpty(str)) {
            boolean status = this.currentEntity != null && this.currentEntity.getVoiceStatus() == 1;
            final boolean z3 = status;
            EmptyListener empty = new EmptyListener<ConvertRecordEntity>() {
                @Override
                public void onProgress(Disposable disposable) {
                    ConvertPresenter.this.compositeDisposable.add(disposable);
                    if (z && ConvertPresenter.this.view != null) {
                        if (z3) {
                            ConvertPresenter.this.view.showSaveTip("转写内容同步中");
                        } else {
                            ConvertPresenter.this.view.showLoading();
                        }
                    }
                }

                @Override
                public void onStart() {
                    ConvertPresenter.this.view.hideLoading();
                }

                @Override
                public void onStop() {
                    ConvertPresenter.this.view.hideLoading();
                }

                @Override
                public void onError(String str) {
                    if (z) {
                        if (z3) {
                            ConvertPresenter.this.view.showSaveTip("内容同步超时 请检查网络");
                        } else {
                            ConvertPresenter.this.view.hideLoading();
                            ToastUtil2.show(str);
                        }
                    }
                }

                @Override
                public void onSuccess(ConvertRecordEntity convertRecordEntity) {
                    // A local hit and the network answer can both arrive here. A non-null one
                    // replaces currentEntity, and either way the current record is reloaded into
                    // slot z2.
                    if (convertRecordEntity != null) {
                        ConvertPresenter.this.currentEntity = convertRecordEntity;
                    }
                    if (ConvertPresenter.this.view != null) {
                        ConvertPresenter.this.view.hideSaveTip();
                    }
                    ConvertPresenter.notifyRecordLoaded(ConvertPresenter.this, ConvertPresenter.this.currentEntity, str, z2);
                }
            };
            Observable.just("").map(ignored -> queryConvertRecord(str, "1", ignored))
                    .compose(BackgroundScheduler.transformer()).subscribe(new ConvertRecordSubscriber(this, str, "1", empty));
        }
    }

    /**
     * The cache for appFileId must exist, because getCache's result is renamed and written back
     * without a check.
     */
    public static AudioRecordCache renameLocalCache(String appFileId, String str2, String unused) {
        AudioRecordCache audioRecordCache = AudioCacheDao.getCache(appFileId);
        audioRecordCache.setVoiceName(str2);
        AudioCacheDao.saveCache(audioRecordCache);
        return audioRecordCache;
    }

    /**
     * Only an existing file with no stored wave sets the draw flag, so only that case changes the
     * view's wave level.
     */
    private void drawWaveLine(DecodePcmResult decodePcmResult) {
        if (decodePcmResult.isDrawCenterLine()) {
            this.view.setWaveLevel(decodePcmResult.getWaveWidth());
        }
    }
}
