package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.UploadFileEntity;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRejectRequest;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest;
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest;
import com.evledex.asrsdk.bean.ast.ParagraphBean;
import com.evledex.asrsdk.bean.ast.ReceivePeople;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.UpdateAudioVoiceRequest;
import com.evledex.asrsdk.bean.ast.UpdateDispatchDoneTimeRequest;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;
import com.evledex.asrsdk.ui.AstResultActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for AstResultActivity2, the twin of AudioDetailPresenter for the real-time transcript
 * screen. It syncs the record's ResultVoice with the server, turns it into display sections,
 * loads the waveform, and handles rename, Word export, section edits, email sharing and task
 * dispatch.
 */
public final class AstResultPresenter2 extends BasePresenter<AstResultActivity2> {
    /** Server id of the voice, set by the screen from the record. */
    public String recordId;
    public String appFileId;
    public ConvertRecordEntity convertRecord;
    /** The voice last parsed; its list is replaced on local section saves. */
    public ResultVoice recordDetail;
    /**
     * When true, items with wp "s" are left out of the full text, and convertToText sends "0"
     * instead of "1".
     */
    public boolean isDraftMode = false;
    public boolean isSectionsLoaded;
    /** Play range of a section-limited record: first section's start to last section's stop. */
    public int sectionStartPos;
    public int sectionStopPos;
    /** Header entry plus one entry per run of sections with the same handler. */
    public List<UserInfo> speakerList = new ArrayList<>();
    public Disposable parseDisposable;
    public StringBuilder fullTextBuilder;
    /** Wave length in 10 ms units, stamped on every wave shown. */
    public int waveLength;
    /** The screen, the same object as {@code view}. */
    public final AstResultActivity2 activity;

    public AstResultPresenter2(AstResultActivity2 activity) {
        super(activity);
        this.activity = activity;
        AudioRecordManager.init();
    }

    /**
     * With a record id and network, this fetches from the server and reconciles with local data,
     * falling back to the stored voice on error. Otherwise it reads the local cache or the stored
     * voice.
     */
    @SuppressLint("CheckResult")
    public final void startSync() {
        activity.showTipText("转写内容同步中");
        if (!TextUtils.isEmpty(recordId) && AppUtils.isNetworkAvailable(activity)) {
            ApiService.get().getConvertResultMessage(recordId, "0")
                    .flatMap(entity -> syncVoiceWithServer(entity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(resultVoice -> parseVoice(resultVoice), throwable -> loadStoredVoice());
        } else {
            Observable.just("")
                    .map(s -> {
                        AudioRecordCache recordCache = AudioCacheDao.findCache(appFileId);
                        return recordCache == null ? AudioCacheDao.findVoice(recordId) : recordCache.createResultVoice();
                    })
                    .compose(BackgroundScheduler.transformer())
                    .subscribe(resultVoice -> {
                        activity.cancelPending();
                        parseVoice(resultVoice);
                    }, throwable -> {
                        activity.cancelPending();
                        activity.showTipText("读取详情失败");
                    });
        }
    }

    /**
     * Fallback after a failed server fetch. A stored voice with items is parsed; otherwise the
     * sync-timeout tip is shown.
     */
    @SuppressLint("CheckResult")
    private void loadStoredVoice() {
        Observable.just("")
                .map(s -> AudioCacheDao.findVoice(recordId))
                .compose(BackgroundScheduler.transformer())
                .subscribe(resultVoice -> {
                    if (!AppUtils.isEmpty(resultVoice.getList())) {
                        parseVoice(resultVoice);
                    } else {
                        activity.showTipText("内容同步超时 请检查网络");
                    }
                }, throwable -> activity.showTipText("内容同步超时 请检查网络"));
    }

    /**
     * If a cache entry exists for the record, the response is ignored and the cached voice is
     * returned. Otherwise the server copy wins when its update time is equal or newer, and is
     * saved. A newer local copy is kept and, without the flag, uploaded. On a failed response:
     * with no local copy it throws the sync-timeout message, and with the flag set it throws the
     * server message.
     */
    private ObservableSource<ResultVoice> syncVoiceWithServer(HttpResultEntity<ResultVoice> response) throws Exception {
        AudioRecordCache localAudio = AudioCacheDao.findCache(convertRecord.getAppFileID());
        ResultVoice localVoice = localAudio != null ? localAudio.createResultVoice() : null;
        if (localAudio == null) {
            try {
                localVoice = AudioCacheDao.findVoice(recordId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("200".equals(response.getCode())) {
                ResultVoice remote = response.getResult();
                if (localVoice != null && remote.getLongUpdateTime() < localVoice.getLongUpdateTime()) {
                    if (!convertRecord.isFlag()) {
                        recordDetail = localVoice;
                        uploadVoiceList(localVoice.getList(), null);
                    }
                } else {
                    AudioCacheDao.saveVoice(remote);
                    localVoice = remote;
                }
            } else if (localVoice == null) {
                throw new Exception("内容同步超时 请检查网络");
            } else if (convertRecord.isFlag()) {
                throw new Exception(response.getMessage());
            }
        }
        return Observable.just(localVoice);
    }

    /**
     * recordDetail is set before parsing, because showAstResult reads its flags afterwards.
     */
    public final void parseVoice(ResultVoice voice) {
        this.recordDetail = voice;
        activity.showTipText("正在解析数据中...");
        parseDisposable = Observable.just(voice)
                .map(voice1 -> prepareAstResult(voice1))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> showAstResult(bean), throwable -> activity.showTipText("读取详情失败"));
    }

    /**
     * Splits every content into one item per char, so section text offsets map one to one onto
     * items, and builds the full text on the way.
     */
    private AstResultBean prepareAstResult(ResultVoice voice) {
        // A new record posts a VoiceUpdateEvent carrying the file and voice ids before parsing.
        if (convertRecord.getIsNew()) {
            EventBus.getDefault().post(new VoiceUpdateEvent(voice.getAppFileID(), voice.getId()));
        }
        List<ResultVoice.ResultDtoListBean> lists = voice.getList();
        Collections.sort(lists);
        fullTextBuilder = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> itemList = new ArrayList<>();
        for (ResultVoice.ResultDtoListBean listBean : lists) {
            String content = listBean.getContent();
            if (!"s".equals(listBean.getWp()) || !isDraftMode) {
                fullTextBuilder.append(content);
            }
            if (!TextUtils.isEmpty(content)) {
                if ("g".equals(listBean.getWp())) {
                    for (int j = 0; j < content.length(); j++) {
                        itemList.add(listBean.copy2(content.charAt(j) + "").setWp("n"));
                    }
                    itemList.add(listBean.copy2("").setWp("g"));
                } else {
                    for (int j = 0; j < content.length(); j++) {
                        itemList.add(listBean.copy2(content.charAt(j) + ""));
                    }
                }
            } else if ("g".equals(listBean.getWp())) {
                // Of the empty items only "g" breaks are kept.
                itemList.add(listBean.copy2(""));
            }
        }
        return convertToAstResultBean(itemList);
    }

    /**
     * Hands the built sections and play-position maps to the adapter, then swaps the sync tip for
     * the content.
     */
    private void showAstResult(AstResultBean bean) {
        isSectionsLoaded = true;
        activity.contentAdapter.setNewData(bean.getSectionList());
        activity.contentAdapter.setPlayPosCaches(bean.getPlayPosWithItemPos(), bean.getFilterPlayPosWithItemPos());
        activity.initSectionRange();
        activity.updateRightButtons(recordDetail.isStatusFlag(), recordDetail.getEditFlag());
        activity.tipText.setVisibility(View.GONE);
        activity.contentRecyclerView.setVisibility(View.VISIBLE);
        activity.observeSectionLayout();
    }

    /**
     * Groups per-char items into sections split by "g" items and sentences ended by "p" items,
     * the same way AudioDetailPresenter.convertToAstResultBean does. Each sentence gets text and
     * time maps in an unfiltered and a filtered ("s" removed) variant. It also fills speakerList
     * and, for a section-limited record, the play range.
     */
    private AstResultBean convertToAstResultBean(List<ResultVoice.ResultDtoListBean> lists) {
        if (lists.isEmpty()) return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        if ("g".equals(lists.get(0).getWp())) lists.remove(0);
        if (lists.isEmpty()) return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        List<SectionBean> sectionList = new ArrayList<>();
        StringBuilder sectionContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
        StringBuilder sectionFilterContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
        List<ResultVoice.ResultDtoListBean> sectionWords = new ArrayList<>();
        List<ResultVoice.ResultDtoListBean> sectionFilterWords = new ArrayList<>();
        ResultVoice.ResultDtoListBean sectionBeginWord = null, sectionFilterBeginWord = null, sectionEndWord, sectionFilterEndWord;
        long sectionBeginTime = lists.get(0).getBg(), sectionFilterBeginTime = lists.get(0).getBg();
        StringBuffer sentenceBuffer = new StringBuffer(Constants.INITIAL_TEXT);
        StringBuffer sentenceFilterBuffer = new StringBuffer(Constants.INITIAL_TEXT);
        ConcurrentSkipListMap<Long, String> playPosWithItemPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, String> filterPlayPosWithItemPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> sectionPlayDoubleIntPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> sectionFilterPlayDoubleIntPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, Integer> sectionPlayPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, Integer> filterSectionPlayPos = new ConcurrentSkipListMap<>();
        int curBeginIndex = 0, curFilterBeginIndex = 0;
        for (ResultVoice.ResultDtoListBean item : lists) {
            if (!TextUtils.isEmpty(item.getContent()) || "g".equals(item.getWp())) {
                sectionContentBuilder.append(item.getContent());
                sectionWords.add(item);
            }
            if (!"s".equals(item.getWp()) && (!TextUtils.isEmpty(item.getContent()) || "g".equals(item.getWp()))) {
                sectionFilterContentBuilder.append(item.getContent());
                sectionFilterWords.add(item);
            }
            if ("p".equals(item.getWp())) {
                sentenceBuffer.append(item.getContent());
                sentenceFilterBuffer.append(item.getContent());
            } else {
                sentenceBuffer.append(item.getContent());
                sectionBeginWord = item;
                if (!"s".equals(item.getWp())) {
                    sectionFilterBeginWord = item;
                    sentenceFilterBuffer.append(item.getContent());
                }
            }
            // A "p" item ends the sentence; a "g" break first closes any open sentence.
            if ("p".equals(item.getWp()) || ("g".equals(item.getWp()) && !TextUtils.isEmpty(sentenceBuffer))) {
                // End = bg + we * 10 of the last item before the end; the next sentence begins 1
                // ms later. Both ends map to "sentenceText-offset" in the section text.
                sectionEndWord = sectionBeginWord != null ? sectionBeginWord : item;
                sectionFilterEndWord = sectionFilterBeginWord != null ? sectionFilterBeginWord : item;
                int sectionEndTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10;
                int sectionFilterEndTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10;
                playPosWithItemPos.put(sectionBeginTime, sentenceBuffer.toString() + "-" + curBeginIndex);
                playPosWithItemPos.put((long) sectionEndTime, sentenceBuffer.toString() + "-" + curBeginIndex);
                filterPlayPosWithItemPos.put(sectionFilterBeginTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
                filterPlayPosWithItemPos.put((long) sectionFilterEndTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
                sectionPlayDoubleIntPos.put(curBeginIndex, (int) sectionBeginTime);
                sectionFilterPlayDoubleIntPos.put(curFilterBeginIndex, (int) sectionFilterBeginTime);
                curBeginIndex = sectionContentBuilder.length();
                curFilterBeginIndex = sectionFilterContentBuilder.length();
                sectionBeginTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10L + 1L;
                sectionFilterBeginTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10L + 1L;
                sentenceBuffer = new StringBuffer(Constants.INITIAL_TEXT);
                sentenceFilterBuffer = new StringBuffer(Constants.INITIAL_TEXT);
            }
            if ("g".equals(item.getWp())) {
                // A section is kept only if it has words, a timed sentence and non-blank text.
                addSection(sectionList, sectionContentBuilder, sectionFilterContentBuilder, sectionWords, sectionFilterWords,
                        playPosWithItemPos, filterPlayPosWithItemPos, sectionPlayDoubleIntPos, sectionFilterPlayDoubleIntPos,
                        sectionPlayPos, filterSectionPlayPos);
                // New objects rather than clear(), because the section just added holds the old ones.
                playPosWithItemPos = new ConcurrentSkipListMap<>();
                filterPlayPosWithItemPos = new ConcurrentSkipListMap<>();
                sectionPlayDoubleIntPos = new ConcurrentSkipListMap<>();
                sectionFilterPlayDoubleIntPos = new ConcurrentSkipListMap<>();
                sectionContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
                sectionFilterContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
                sectionWords = new ArrayList<>();
                sectionFilterWords = new ArrayList<>();
                curBeginIndex = 0;
                curFilterBeginIndex = 0;
            }
        }
        // Text after the last "p" with no closing "g" still gets its time keys here.
        if (sectionBeginWord != null && !TextUtils.isEmpty(sentenceBuffer)) {
            int sectionEndTime = sectionBeginWord.getBg() + sectionBeginWord.getWe() * 10;
            playPosWithItemPos.put(sectionBeginTime, sentenceBuffer.toString() + "-" + curBeginIndex);
            playPosWithItemPos.put((long) sectionEndTime, sentenceBuffer.toString() + "-" + curBeginIndex);
            sectionPlayDoubleIntPos.put(curBeginIndex, (int) sectionBeginTime);
        }
        if (sectionFilterBeginWord != null && !TextUtils.isEmpty(sentenceFilterBuffer)) {
            int sectionFilterEndTime = sectionFilterBeginWord.getBg() + sectionFilterBeginWord.getWe() * 10;
            filterPlayPosWithItemPos.put(sectionFilterBeginTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
            filterPlayPosWithItemPos.put((long) sectionFilterEndTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
            sectionFilterPlayDoubleIntPos.put(curFilterBeginIndex, (int) sectionFilterBeginTime);
        }
        // The last section, when no "g" break followed it.
        addSection(sectionList, sectionContentBuilder, sectionFilterContentBuilder, sectionWords, sectionFilterWords,
                playPosWithItemPos, filterPlayPosWithItemPos, sectionPlayDoubleIntPos, sectionFilterPlayDoubleIntPos,
                sectionPlayPos, filterSectionPlayPos);
        fillSectionStatus(sectionList);
        return new AstResultBean(sectionList, sectionPlayPos, filterSectionPlayPos);
    }

    private void addSection(List<SectionBean> sectionList, StringBuilder content, StringBuilder filterContent,
                            List<ResultVoice.ResultDtoListBean> words, List<ResultVoice.ResultDtoListBean> filterWords,
                            ConcurrentSkipListMap<Long, String> playPos, ConcurrentSkipListMap<Long, String> filterPlayPos,
                            ConcurrentSkipListMap<Integer, Integer> doubleIntPos, ConcurrentSkipListMap<Integer, Integer> filterDoubleIntPos,
                            ConcurrentSkipListMap<Long, Integer> sectionPlayPos, ConcurrentSkipListMap<Long, Integer> filterSectionPlayPos) {
        if (words.isEmpty() || playPos.isEmpty() || content.toString().trim().isEmpty()) return;
        sectionList.add(new SectionBean(content.toString(), AppUtils.formatTime(playPos.firstKey() / 1000L), words, playPos, filterPlayPos,
                doubleIntPos, filterDoubleIntPos, filterContent.toString(), filterWords, words.get(0).copy("").setContentEmpty(),
                words.get(words.size() - 1).copy("").setContentEmpty(), new ArrayList<>(words), playPos.firstKey().intValue(),
                playPos.lastKey().intValue()));
        int index = sectionList.size() - 1;
        sectionList.get(index).setIndex(index);
        // The section's first and last time both map to its list index.
        sectionPlayPos.put(playPos.firstKey(), index);
        sectionPlayPos.put(playPos.lastKey(), index);
        if (!filterPlayPos.isEmpty()) {
            filterSectionPlayPos.put(filterPlayPos.firstKey(), index);
            filterSectionPlayPos.put(filterPlayPos.lastKey(), index);
        }
    }

    /**
     * Status entries in getVar() align with sections by index; without them every section is
     * marked normal. One speaker entry is added per run of sections with the same handler.
     */
    private void fillSectionStatus(List<SectionBean> sectionList) {
        speakerList.clear();
        // Header entry; its flags -1 never equals a section index.
        speakerList.add(new UserInfo(0, "校对人", 0, -1));
        if (recordDetail.getVar() == null || recordDetail.getVar().isEmpty()) {
            for (SectionBean section : sectionList) {
                section.setNormal(true);
            }
            return;
        }
        String lastUsername = "";
        for (int i = 0; i < recordDetail.getVar().size() && i < sectionList.size(); i++) {
            VoiceSectionVar sectionStatus = recordDetail.getVar().get(i);
            SectionBean section = sectionList.get(i);
            section.setFlag(convertRecord.isFlag());
            section.setStatus(sectionStatus.getStatus());
            section.setRead(sectionStatus.isRead());
            section.setReject(sectionStatus.isReject());
            section.setRejectNum(sectionStatus.getRejectNum());
            section.setStaffCode(sectionStatus.getStaffCode());
            if (i == 0 || !TextUtils.equals(sectionStatus.getHandlerName(), lastUsername)) {
                lastUsername = sectionStatus.getHandlerName();
                section.setEditUsername(lastUsername);
                speakerList.add(new UserInfo(1, lastUsername, AppUtils.getHandleStatus(sectionStatus), i));
            }
            // Status 0 is editable only with the record flag; any other status only without the
            // flag and with reject 1.
            section.setShowEdit(sectionStatus.getStatus() == 0 ? convertRecord.isFlag() : !convertRecord.isFlag() && sectionStatus.isReject() == 1);
            section.setCommitTime(sectionStatus.getSubmitTime());
        }
        if (convertRecord.isFlag() && !sectionList.isEmpty()) {
            sectionStartPos = sectionList.get(0).getStartTime();
            sectionStopPos = sectionList.get(sectionList.size() - 1).getEndTime();
        }
    }

    /**
     * Gives an empty string before the first parse.
     */
    public final String getFullText() {
        return fullTextBuilder != null ? fullTextBuilder.toString() : "";
    }

    /** The record's wave cache file (one byte per 10 ms), which loadWaveform reads or writes. */
    public final String getWavePath() {
        return WaveCacheFiles.getWaveFile(convertRecord.getVoiceFilePath(), appFileId).getAbsolutePath();
    }

    /**
     * Shows the waveform of audioFile: the cached wave file when it exists, otherwise an empty
     * wave of the right length until decoding has written the cache file. duration is the
     * fallback when the file's own duration can't be read. A missing file shows nothing.
     */
    public final void loadWaveform(File audioFile, long duration) {
        if (!audioFile.exists()) return;
        fetchAll(Observable.just(audioFile).map(file -> {
            long fileDuration = FileUtils.getDuration(file.getAbsolutePath());
            waveLength = (int) ((fileDuration > 0 ? fileDuration : duration) / 10);
            File cacheFile = new File(getWavePath());
            if (cacheFile.exists()) {
                return readWave(cacheFile.getAbsolutePath());
            }
            WaveCacheFiles.decode(file.getAbsolutePath(), appFileId, new RecordCallback() {
                @Override
                public void onResult(String path) {
                    // Decoding may end after the screen has gone; there is then nothing to show.
                    if (view == null) return;
                    fetchAll(Observable.just(path).map(p -> readWave(p)), pcmInfo -> showWave(pcmInfo), null);
                }
            });
            PcmInfo initial = new PcmInfo(0.0F, new ArrayList<>());
            initial.length = waveLength;
            initial.maxValue = 127.0F;
            return initial;
        }), pcmInfo -> showWave(pcmInfo), null);
    }

    private PcmInfo readWave(String path) {
        PcmInfo pcmInfo = WaveDataReader.read(path);
        pcmInfo.length = waveLength;
        pcmInfo.maxValue = 127.0F;
        return pcmInfo;
    }

    private void showWave(PcmInfo pcmInfo) {
        if (pcmInfo.maxValue > 0.0F) {
            activity.setWaveData(pcmInfo);
        }
    }

    /**
     * Word export: opens the office app when launchOfficeApp is set, else shares the file.
     * Variant "0" when the filter is on, "1" otherwise.
     */
    public final void convertToText(ConvertRecordEntity record, boolean launchOfficeApp) {
        CallbackObserver<Object> callback = new CallbackObserver<Object>() {
            @Override
            public void onProgress(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object buffer) {
                activity.cancelPending();
                if (launchOfficeApp) {
                    AppUtils.launchOfficeApp();
                } else {
                    activity.shareFile(record.getWordFilePath());
                }
            }

            @Override
            public void onError(String errorMsg) {
                activity.cancelPending();
                ToastUtil2.show(errorMsg);
            }
        };
        ApiService.getWordFile(record.getId(), record.getWordFilePath(), isDraftMode ? "0" : "1", callback);
    }

    /**
     * Local-only rename of the cache entry for appFileId, for a record without a server id.
     */
    @SuppressLint("CheckResult")
    public final void renameLocal(String newName) {
        Observable.just("")
                .map(s -> {
                    AudioRecordCache recordCache = AudioCacheDao.findCache(appFileId);
                    if (recordCache != null) {
                        recordCache.setVoiceName(newName);
                        AudioCacheDao.updateCache(recordCache);
                    }
                    return s;
                })
                .compose(BackgroundScheduler.transformer())
                .subscribe(s -> {
                    ToastUtil2.show("改名成功");
                    activity.cancelPending();
                    VoiceRenameEvent renameEvent = new VoiceRenameEvent(appFileId);
                    renameEvent.voiceName = newName;
                    EventBus.getDefault().post(renameEvent);
                    activity.setTitleText(newName);
                    EventBus.getDefault().post(new VoiceNameChangedEvent(null, appFileId, newName));
                }, throwable -> {
                    activity.cancelPending();
                    ToastUtil2.show("改名失败");
                });
    }

    /**
     * Server rename. It does nothing when the id is empty.
     */
    public final void renameRecord(String id, String newName) {
        if (TextUtils.isEmpty(id)) return;
        ApiService.renameVoice(id, newName, new CallbackObserver<Object>() {
            @Override
            public void onProgress(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object name) {
                ToastUtil2.show("改名成功");
                activity.cancelPending();
                VoiceRenameEvent renameEvent = new VoiceRenameEvent(appFileId);
                renameEvent.voiceName = newName;
                EventBus.getDefault().post(renameEvent);
                activity.setTitleText(newName);
                for (AudioRecordCache cache : AudioRecordManager.caches) {
                    if (TextUtils.equals(cache.getAppFileId(), appFileId)) cache.setVoiceName(newName);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil2.show("改名失败 请检查网络");
                activity.cancelPending();
            }
        });
    }

    /** Sends a section edit of an editFlag-1 record to the server. */
    public final void submitEdit(EditorUpdateVoiceRequest voiceUpdateRequest, SuccessCallback<String> callback, ErrorCallback2 errorCallback) {
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), new Gson().toJson(voiceUpdateRequest));
        request(ApiService.get().saveVoiceEdit(requestBody), callback, errorCallback);
    }

    /**
     * With localOnly, recordDetail and the local store are updated and callback runs on the UI
     * thread before the owner edit is sent; a local save error is only printed. Without it the
     * edit is submitted and callback gets the answer.
     */
    public final void saveEditedVoice(EditorUpdateVoiceRequest voiceUpdateRequest, List<ResultVoice.ResultDtoListBean> list, boolean localOnly, SuccessCallback<String> callback, ErrorCallback2 errorCallback) {
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), new Gson().toJson(voiceUpdateRequest));
        if (localOnly) {
            request(Observable.just("")
                    .flatMap(s -> {
                        try {
                            recordDetail.update();
                            recordDetail.setList(list);
                            AudioCacheDao.saveVoice(recordDetail);
                            activity.runOnUiThread(() -> callback.onSuccess(""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ApiService.get().saveOwnerEdit(requestBody);
                    }), null, errorCallback);
        } else {
            request(ApiService.get().submitVoiceEdit(requestBody), callback, errorCallback);
        }
    }

    /** Uploads the list under recordDetail's file, voice and user ids. */
    public final void uploadVoiceList(List<ResultVoice.ResultDtoListBean> list, ErrorCallback2 errorCallback) {
        UpdateAudioVoiceRequest updateRequest = new UpdateAudioVoiceRequest(recordDetail.getAppFileID(), recordDetail.getId(), list, recordDetail.getUserId());
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), new Gson().toJson(updateRequest));
        request(ApiService.get().updateConvertVoice(requestBody), null, errorCallback);
    }

    /** People sections may be dispatched to (recent edit contacts); errors are toasted. */
    public final void loadContactList(SuccessCallback<List> successCallback) {
        request(ApiService.get().getRecentVoiceEditContacts(), successCallback::onSuccess, ToastUtil2::show);
    }

    /** Recent email contacts; errors are toasted. */
    public final void loadContactUsers(SuccessCallback<List> successCallback) {
        request(ApiService.get().getMailRecentContacts(), successCallback::onSuccess, ToastUtil2::show);
    }

    public final void loadContacts(String keyword, SuccessCallback<List<ContactUserEntity>> successCallback, ErrorCallback errorCallback) {
        request(ApiService.get().searchUsersByCorp(keyword, null), successCallback, errorCallback);
    }

    public final void shareWithEmail(ShareWithEmail shareParam, SuccessCallback<List<ShareWithEmail.SharewithDto>> successCallback, ErrorCallback errorCallback) {
        request(ApiService.get().shareByEmail(shareParam), successCallback, errorCallback);
    }

    public final void loadDispatchDetail(String sourceDataId, String sourceDataType, boolean showProgress, SuccessCallback<DispatchDetailBean> successCallback, ErrorCallback errorCallback) {
        if (showProgress) {
            activity.showLoading();
        }
        request(ApiService.get().getDispatchTaskDetails(new DispatchTaskRequest(sourceDataId, sourceDataType)), successCallback, errorCallback);
    }

    /** Reminds the dispatched people (comma-separated staff codes) by SMS. */
    public final void dispatchTaskWithStaff(String sourceDataId, String sourceDataType, String staffCode, SuccessCallback<Object> successCallback, ErrorCallback errorCallback) {
        request(ApiService.get().remindBySmapUid(new DispatchTaskRequest(sourceDataId, sourceDataType).setStaffCode2(staffCode)), successCallback, errorCallback);
    }

    /** Revokes the record's dispatch. */
    public final void dispatchTask(String sourceDataId, String sourceDataType, SuccessCallback<Object> successCallback, ErrorCallback errorCallback) {
        request(ApiService.get().revokeVoiceEdit(new DispatchTaskRequest(sourceDataId, sourceDataType)), successCallback, errorCallback);
    }

    public final void updateDispatchDoneTime(String doneTime, SuccessCallback<Object> successCallback, ErrorCallback errorCallback) {
        activity.showLoading();
        request(ApiService.get().updateDispatchDeadlines(new UpdateDispatchDoneTimeRequest(recordId, "1", doneTime)), successCallback, errorCallback);
    }

    /**
     * Uploads the audio file, then the wave file when there is one, stamps their file ids on every
     * paragraph of every recipient (mdcId, waveFileId) and then starts the dispatch.
     */
    public final void uploadAndDispatch(String uploadUrl, String filePath, DispatchRequest dispatchRequest,
                                        SuccessCallback<List<DispatchTaskBean>> successCallback, ErrorCallback errorCallback) {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil2.show("音频文件不存在");
            return;
        }
        File waveFile = new File(getWavePath());
        activity.showLoading();
        request(uploadPart(uploadUrl, file).flatMap(audio -> {
            for (ReceivePeople people : dispatchRequest.getDetals()) {
                for (ParagraphBean paragraph : people.getParagraphs()) {
                    paragraph.setMdcId(audio.getFileId());
                }
            }
            if (!waveFile.exists()) {
                return ApiService.get().startVoiceEdit(dispatchRequest);
            }
            return uploadPart(uploadUrl, waveFile).flatMap(wave -> {
                for (ReceivePeople people : dispatchRequest.getDetals()) {
                    for (ParagraphBean paragraph : people.getParagraphs()) {
                        paragraph.setWaveFileId(wave.getFileId());
                    }
                }
                return ApiService.get().startVoiceEdit(dispatchRequest);
            });
        }), successCallback, errorCallback);
    }

    private Observable<UploadFileEntity> uploadPart(String uploadUrl, File file) {
        RequestBody requestFile = RequestBody.create(AppUtils.parseMediaType("application/octet-stream"), file);
        return ApiService.get().uploadFile(uploadUrl, MultipartBody.Part.createFormData("file", file.getName(), requestFile))
                .map(response -> {
                    if (!"200".equals(response.getCode())) throw new Exception(response.getMessage());
                    return response.getResult();
                });
    }

    /**
     * On code "200", dispatch "1" marks every section rejected 1, dispatch "2" sets reject 2 and
     * resets status to 0; the voice is then saved locally before successCallback runs.
     */
    public final void rejectDispatch(String commit, final String dispatch, SuccessCallback<Object> successCallback) {
        activity.showLoading();
        DispatchRejectRequest rejectRequest = new DispatchRejectRequest(convertRecord.getId(), commit, dispatch, "1");
        request(ApiService.get().rejectVoiceEdit(rejectRequest).map(response -> {
                    if (TextUtils.equals(response.getCode(), "200")) {
                        for (VoiceSectionVar var : recordDetail.getVar()) {
                            if (dispatch.equals("1")) {
                                var.setReject(1);
                            } else if (dispatch.equals("2")) {
                                var.setReject(2);
                                var.setStatus(0);
                            }
                        }
                        AudioCacheDao.saveVoice(recordDetail);
                    }
                    return response;
                }),
                data -> {
                    successCallback.onSuccess(data);
                    activity.cancelLoading();
                },
                msg -> {
                    ToastUtil2.show(msg);
                    activity.cancelLoading();
                });
    }

    /**
     * position is matched against the speaker entry's flags (index of the first section of its
     * run). Status 2 maps to 6, any other status to 4.
     */
    public final void updateEditorStatus(int status, int position) {
        for (UserInfo speaker : speakerList) {
            if (speaker.flags == position) {
                speaker.status = status == 2 ? 6 : 4;
                return;
            }
        }
    }

    /** Registers each received Disposable with the presenter. */
    public static final class AddDisposableConsumer implements Consumer<Disposable> {
        public final AstResultPresenter2 presenter;

        public AddDisposableConsumer(AstResultPresenter2 presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void accept(Disposable d) {
            presenter.addDisposable(d);
        }
    }

    /**
     * Returns the stored record id for appFileId. Without a record it renames locally and returns
     * "", which renameRecord ignores.
     */
    public static final class RenameRecordIfMissing implements Function<Object, Object> {
        public final AstResultPresenter2 presenter;
        public final String newName;

        public RenameRecordIfMissing(AstResultPresenter2 presenter, String newName) {
            this.presenter = presenter;
            this.newName = newName;
        }

        @Override
        public final Object apply(Object o) {
            ConvertRecordEntity recordEntity = AudioCacheDao.findConvertRecord(presenter.appFileId);
            if (recordEntity != null) return recordEntity.getId();
            presenter.renameLocal(newName);
            return "";
        }
    }

    /** Passes the received id to renameRecord. */
    public static final class RenameAction implements Consumer<Object> {
        public final AstResultPresenter2 presenter;
        public final String newName;

        public RenameAction(AstResultPresenter2 presenter, String newName) {
            this.presenter = presenter;
            this.newName = newName;
        }

        @Override
        public final void accept(Object o) {
            presenter.renameRecord((String) o, newName);
        }
    }

    /** Ignores its input, stores the list into recordDetail after update(), saves it, returns "". */
    public static final class SaveVoiceFunction implements Function<Object, Object> {
        public final AstResultPresenter2 presenter;
        public final List<ResultVoice.ResultDtoListBean> list;

        public SaveVoiceFunction(AstResultPresenter2 presenter, List<ResultVoice.ResultDtoListBean> list) {
            this.presenter = presenter;
            this.list = list;
        }

        @Override
        public final Object apply(Object o) {
            presenter.recordDetail.update();
            presenter.recordDetail.setList(list);
            AudioCacheDao.saveVoice(presenter.recordDetail);
            return "";
        }
    }

    /** Posts a VoiceRenameEvent with the current ids, the title text and the list's joined content. */
    public static final class PostUpdateEvent implements Consumer<Object> {
        public final AstResultPresenter2 presenter;
        public final List<ResultVoice.ResultDtoListBean> list;

        public PostUpdateEvent(AstResultPresenter2 presenter, List<ResultVoice.ResultDtoListBean> list) {
            this.presenter = presenter;
            this.list = list;
        }

        @Override
        public final void accept(Object o) {
            EventBus.getDefault().post(new VoiceRenameEvent(presenter.recordDetail.getId(), presenter.recordDetail.getAppFileID(),
                    presenter.activity.getTitleText(), AppUtils.joinContent(list)));
        }
    }

    /**
     * After a local save, reports success, posts a VoiceRenameEvent carrying the title and joined
     * text, then uploads the same list.
     */
    public static final class LocalSaveConsumer implements Consumer<Object> {
        public final AstResultPresenter2 presenter;
        public final SuccessCallback<String> successCallback;
        public final List<ResultVoice.ResultDtoListBean> list;
        public final ErrorCallback2 errorCallback;

        public LocalSaveConsumer(AstResultPresenter2 presenter, SuccessCallback<String> successCallback, List<ResultVoice.ResultDtoListBean> list, ErrorCallback2 errorCallback) {
            this.presenter = presenter;
            this.successCallback = successCallback;
            this.list = list;
            this.errorCallback = errorCallback;
        }

        @Override
        public final void accept(Object o) {
            successCallback.onSuccess("local save success.");
            new PostUpdateEvent(presenter, list).accept(o);
            presenter.uploadVoiceList(list, errorCallback);
        }
    }
}
