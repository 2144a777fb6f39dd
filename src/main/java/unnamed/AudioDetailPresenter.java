/*
 * Drives the transcription detail screen: it obtains a transcribed voice from the server or local
 * cache, turns its word list into sections with play-time maps for the activity's adapter, draws
 * the audio waveform, and sends renames, edits, exports, shares and dispatch rejections. A sync
 * runs syncVoiceDetail, then syncVoiceWithServer, then parseVoice. In parseVoice, prepareAstResult
 * splits words into single characters and convertToAstResultBean groups them into sections, both
 * on a background thread, and showAstResult then fills the screen on the main thread.
 * convertRecord, voiceId and appFileId must be set before syncing or parsing, because these paths
 * read them without null checks. currentVoice, filterEnabled and waveData are shared with the
 * helper classes that take this presenter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRejectRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest;
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.UpdateAudioVoiceRequest;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.RequestBody;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;
import org.greenrobot.eventbus.EventBus;

public final class AudioDetailPresenter extends BasePresenter<ImportAudioDetailActivity> {
    /**
     * Set by LoadAudioFileFunction from the file itself, or from the caller's value when the file
     * yields no positive duration.
     */
    public long audioDuration;
    /**
     * Key for the local audio cache, the wave cache files and the rename events; cache lookups and
     * in-memory renames match on it.
     */
    public String appFileId;
    /**
     * Becomes true once decoding hands a finished wave file to recordCallback.onResult.
     */
    public boolean remoteLoaded;
    /**
     * Length given to every PcmInfo built for display, set by LoadAudioFileFunction from the audio
     * path.
     */
    public int waveLength;
    public long durationLimit = 60000L;
    public StringBuffer sentenceBuffer = new StringBuffer();
    public StringBuffer sentenceFilterBuffer = new StringBuffer();
    /**
     * Voice on screen: set by parseVoice, replaced in syncVoiceWithServer when a newer local copy
     * is uploaded, and read by convertToAstResultBean and the save helpers.
     */
    public ResultVoice currentVoice;
    /**
     * Plain text of the voice, rebuilt by prepareAstResult and buildFullText; getFullText returns
     * an empty string while it is still null.
     */
    public StringBuilder fullTextBuilder;
    /**
     * When true, items whose wp is "s" are left out of the full text, and exportWordFile sends "0"
     * instead of "1".
     */
    public boolean filterEnabled = false;
    public long lastTimestamp = 0L;
    /**
     * Play range, in the same units as item bg times: the first section's start and the last
     * section's end, set only when the record flag is on.
     */
    public int startPlayPosition;
    public int stopPlayPosition;
    /**
     * Must be set before parsing or syncing, since prepareAstResult, convertToAstResultBean and
     * syncVoiceWithServer dereference it directly.
     */
    public ConvertRecordEntity convertRecord;
    public boolean sectionsLoaded;
    /**
     * Server id of the voice; when it is empty, syncVoiceDetail reads local storage instead of
     * calling the server.
     */
    public String voiceId;
    /**
     * True when syncVoiceWithServer took or stored the server copy; false when the local copy was
     * newer or the server call failed.
     */
    public boolean synced = false;
    public Disposable parseDisposable;
    /**
     * A header row plus one row for each change of handler between consecutive sections; rebuilt
     * on every convertToAstResultBean and changed by updateHandlerStatus.
     */
    public List<UserInfo> handlerItems = new ArrayList<>();
    /**
     * Samples gathered while decoding; LoadAudioFileFunction clears it before each load, and
     * WaveFromBufferFunction wraps it on each poll.
     */
    public List<Float> waveData = new ArrayList<>();
    /**
     * The five-second redraw poll that LoadAudioFileFunction starts when no wave cache file
     * exists.
     */
    public Disposable waveDisposable;
    /**
     * Receives decoder output: raw PCM chunks while decoding runs, then the path of the finished
     * wave file.
     */
    public RecordCallback recordCallback = new RecordCallback() {
        @Override
        public final void onResult(String path) {
            // The finished file supersedes the progressive poll, so the poll is stopped first;
            // otherwise a later tick could redraw the partial buffer over the complete wave.
            remoteLoaded = true;
            if (waveDisposable != null) {
                waveDisposable.dispose();
            }
            loadWaveFromPath(AudioDetailPresenter.this, path);
        }

        @Override
        public final void onAudioData(byte[] pcmData) {
            // Each chunk is converted and appended, so the next poll tick draws a longer wave.
            List<Float> floats = WaveformParser.toFloatList(pcmData);
            waveData.addAll(floats);
        }
    };
    public boolean editing = false;
    /** The screen, the same object as {@code view}. */
    public final ImportAudioDetailActivity activity;

    public AudioDetailPresenter(ImportAudioDetailActivity activity) {
        super(activity);
        this.activity = activity;
        AudioRecordManager.init();
        pendingSectionLists = new ArrayList<>();
    }

    public List<List<ResultVoice.ResultDtoListBean>> pendingSectionLists;

    /**
     * Stores the voice as currentVoice and shows a parsing tip. It then runs prepareAstResult on
     * the io scheduler and showAstResult on the main thread, keeping the subscription in
     * parseDisposable. Any error on the way only replaces the tip with a failure message.
     */
    public final void parseVoice(ResultVoice voice) {
        this.currentVoice = voice;
        activity.showTip("正在解析数据中...");
        parseDisposable = Observable.just(voice)
                .flatMap(voice1 -> prepareAstResult(voice, voice1))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> showAstResult(o), throwable -> activity.showTip("数据解析失败"));
    }

    /**
     * Builds the full text and a per-character item list from the voice, then hands that list to
     * convertToAstResultBean. Both arguments are the same voice object, because parseVoice starts
     * the stream with just(voice).
     */
    private ObservableSource<AstResultBean> prepareAstResult(ResultVoice voice, ResultVoice voice1) {
        // A record marked new posts a VoiceUpdateEvent with its app file id and voice id before
        // the parsing continues.
        if (convertRecord.getIsNew()) {
            EventBus.getDefault().post(new VoiceUpdateEvent(voice1.getAppFileID(), voice1.getId()));
        }
        List<ResultVoice.ResultDtoListBean> lists = voice.getList();
        // Sorted by the items' own ordering, because the section and sentence times below are read
        // in list order.
        Collections.sort(lists);
        fullTextBuilder = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> itemList = new ArrayList<>();
        for (ResultVoice.ResultDtoListBean listBean : lists) {
            String content = listBean.getContent();
            // Text is kept unless the item is "s" while filtering is on.
            if (!"s".equals(listBean.getWp()) || !filterEnabled) {
                fullTextBuilder.append(listBean.getContent());
            }
            if (!TextUtils.isEmpty(content)) {
                // A "g" item becomes one "n" item per character followed by an empty "g" marker:
                // content "ab" gives a(n), b(n), then ""(g). The marker is what
                // convertToAstResultBean splits sections on.
                if ("g".equals(listBean.getWp())) {
                    for (int j = 0; j < content.length(); j++) {
                        itemList.add(listBean.copy2(content.charAt(j) + "").setWp("n"));
                    }
                    itemList.add(listBean.copy2("").setWp("g"));
                } else {
                    // Other items keep their own wp, one copy per character.
                    for (int j = 0; j < content.length(); j++) {
                        itemList.add(listBean.copy2(content.charAt(j) + ""));
                    }
                }
            } else {
                // An empty "g" item is kept as an empty marker; any other empty item is dropped.
                if ("g".equals(listBean.getWp())) {
                    itemList.add(listBean.copy2(""));
                }
            }
        }
        return Observable.just(convertToAstResultBean(itemList));
    }

    /**
     * Hands the built sections and play-position maps to the adapter, then swaps the sync tip
     * for the content.
     */
    private void showAstResult(Object o) {
        // showAstResult receives the AstResultBean emitted by prepareAstResult.
        AstResultBean bean = (AstResultBean) o;
        sectionsLoaded = true;
        activity.adapter.setNewData(bean.getSectionList());
        activity.adapter.setPlayPosCaches(bean.getPlayPosWithItemPos(), bean.getFilterPlayPosWithItemPos());
        activity.initFlagRange();
        activity.updateTitleActions(currentVoice.isStatusFlag(), currentVoice.getEditFlag());
        activity.tvTip.setVisibility(View.GONE);
        activity.contentRecycler.setVisibility(View.VISIBLE);
        activity.observeLayout();
    }

    /**
     * Groups the per-character items into sections that end at each "g" marker, and into sentences
     * that end at each "p" item. For every sentence it maps the begin and end times to
     * "text-offset" strings and maps the character offset to the begin time. It keeps one
     * unfiltered set and one set without "s" items, builds a SectionBean from each, then applies
     * review status from currentVoice.getVar(). The returned bean also maps each section's first
     * and last time to the section index.
     */
    public final AstResultBean convertToAstResultBean(List<ResultVoice.ResultDtoListBean> lists) {
        // An empty list gives an empty result. A single leading "g" marker is removed so that the
        // first section is not an empty one, which is why the list is checked twice.
        if (lists.isEmpty()) return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        if ("g".equals(lists.get(0).getWp())) lists.remove(0);
        if (lists.isEmpty()) return new AstResultBean(new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>());
        List<SectionBean> sectionList = new ArrayList<>();
        // Section texts start with Constants.INITIAL_TEXT, so offsets taken from their length
        // after the first sentence include that text.
        StringBuilder sectionContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
        StringBuilder sectionFilterContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
        List<ResultVoice.ResultDtoListBean> sectionWords = new ArrayList<>();
        List<ResultVoice.ResultDtoListBean> sectionFilterWords = new ArrayList<>();
        ResultVoice.ResultDtoListBean sectionBeginWord = null, sectionFilterBeginWord = null, sectionEndWord = null, sectionFilterEndWord = null;
        // The first sentence of the first section begins at the first item's bg.
        long sectionBeginTime = lists.get(0).getBg(), sectionFilterBeginTime = lists.get(0).getBg();
        StringBuffer sentenceBuffer = new StringBuffer(Constants.INITIAL_TEXT);
        StringBuffer sentenceFilterBuffer = new StringBuffer(Constants.INITIAL_TEXT);
        ConcurrentSkipListMap<Long, String> playPosWithItemPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, String> filterPlayPosWithItemPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> sectionPlayDoubleIntPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, Integer> sectionFilterPlayDoubleIntPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, Integer> sectionPlayPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Long, Integer> filterSectionPlayPos = new ConcurrentSkipListMap<>();
        // Character offset in the section text, unfiltered and filtered, at which the current
        // sentence starts.
        int curBeginIndex = 0, curFilterBeginIndex = 0;
        for (ResultVoice.ResultDtoListBean item : lists) {
            // Items with text, and empty "g" markers, join the section's text and word list.
            if (!TextUtils.isEmpty(item.getContent()) || "g".equals(item.getWp())) {
                sectionContentBuilder.append(item.getContent());
                sectionWords.add(item);
            }
            // The filtered side also skips "s" items.
            if (!"s".equals(item.getWp()) && (!TextUtils.isEmpty(item.getContent()) || "g".equals(item.getWp()))) {
                sectionFilterContentBuilder.append(item.getContent());
                sectionFilterWords.add(item);
            }
            // A "p" item closes the sentence, and its text goes into both buffers. The end word is
            // the latest non-"p" item, held in sectionBeginWord (the filtered one ignores "s"
            // items), or the "p" item itself when there is none yet.
            if ("p".equals(item.getWp())) {
                sentenceBuffer.append(item.getContent());
                sentenceFilterBuffer.append(item.getContent());
                "sentence:--->".concat(String.valueOf(sentenceBuffer));
                sectionEndWord = sectionBeginWord != null ? sectionBeginWord : item;
                sectionFilterEndWord = sectionFilterBeginWord != null ? sectionFilterBeginWord : item;
                // End time is bg plus we times 10: bg 1200 and we 35 give 1550.
                int sectionEndTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10;
                int sectionFilterEndTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10;
                "curBeginIndex:--->".concat(String.valueOf(curBeginIndex));
                "curFilterBeginIndex:--->".concat(String.valueOf(curFilterBeginIndex));
                // Both the begin time and the end time map to the sentence text, a dash and its
                // start offset. When the two times are equal, the same key is written twice and
                // only one entry remains.
                playPosWithItemPos.put(sectionBeginTime, sentenceBuffer.toString() + "-" + curBeginIndex);
                playPosWithItemPos.put((long) sectionEndTime, sentenceBuffer.toString() + "-" + curBeginIndex);
                filterPlayPosWithItemPos.put(sectionFilterBeginTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
                filterPlayPosWithItemPos.put((long) sectionFilterEndTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
                sectionPlayDoubleIntPos.put(curBeginIndex, (int) sectionBeginTime);
                sectionFilterPlayDoubleIntPos.put(curFilterBeginIndex, (int) sectionFilterBeginTime);
                // The section text already contains this "p" item, so its length is where the next
                // sentence starts.
                curBeginIndex = sectionContentBuilder.length();
                curFilterBeginIndex = sectionFilterContentBuilder.length();
                // The next sentence begins one past this end, at 1551 in the example, so its begin
                // key cannot overwrite this sentence's end key.
                sectionBeginTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10L + 1L;
                sectionFilterBeginTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10L + 1L;
                sentenceBuffer = new StringBuffer();
                sentenceFilterBuffer = new StringBuffer();
            } else {
                sentenceBuffer.append(item.getContent());
                // Every non-"p" item is added to the unfiltered sentence, but only non-"s" items
                // move the filtered end word and extend the filtered sentence.
                if (!"s".equals(item.getWp())) {
                    sectionBeginWord = item;
                    sectionFilterBeginWord = item;
                    sentenceFilterBuffer.append(item.getContent());
                } else {
                    sectionBeginWord = item;
                }
            }
            // 切割
            if ("g".equals(item.getWp())) {
                // A "g" marker first closes any open sentence with the same timing rules as a "p"
                // item.
                if (!TextUtils.isEmpty(sentenceBuffer)) {
                    sectionEndWord = sectionBeginWord != null ? sectionBeginWord : item;
                    sectionFilterEndWord = sectionFilterBeginWord != null ? sectionFilterBeginWord : item;
                    int sectionEndTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10;
                    int sectionFilterEndTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10;
                    "curBeginIndex:--->".concat(String.valueOf(curBeginIndex));
                    "curFilterBeginIndex:--->".concat(String.valueOf(curFilterBeginIndex));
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

                // A section is emitted only if it has words, at least one timed sentence and text
                // that is not blank. Its start label is formatted from its first key divided by
                // 1000 (65400 gives 65). Its first and last words are passed as empty-content
                // copies, and its start and end come from its first and last keys.
                if (!sectionWords.isEmpty()) {
                    if (!playPosWithItemPos.isEmpty() && !sectionContentBuilder.toString().trim().isEmpty()) {
                        sectionList.add(new SectionBean(sectionContentBuilder.toString(), AppUtils.formatTime(playPosWithItemPos.firstKey() / 1000L), sectionWords, playPosWithItemPos, filterPlayPosWithItemPos, sectionPlayDoubleIntPos, sectionFilterPlayDoubleIntPos, sectionFilterContentBuilder.toString(), sectionFilterWords, sectionWords.get(0).copy("").setContentEmpty(), sectionWords.get(sectionWords.size() - 1).copy("").setContentEmpty(), new ArrayList<>(sectionWords), playPosWithItemPos.firstKey().intValue(), playPosWithItemPos.lastKey().intValue()));
                        SectionBean sectionBean = sectionList.get(sectionList.size() - 1);
                        sectionBean.setIndex(sectionList.indexOf(sectionBean));
                        // The section's first and last times point back to its index, so a play
                        // position can be looked up to a section.
                        sectionPlayPos.put(playPosWithItemPos.firstKey(), sectionList.size() - 1);
                        sectionPlayPos.put(playPosWithItemPos.lastKey(), sectionList.size() - 1);
                        if (!filterPlayPosWithItemPos.isEmpty()) {
                            filterSectionPlayPos.put(filterPlayPosWithItemPos.firstKey(), sectionList.size() - 1);
                            filterSectionPlayPos.put(filterPlayPosWithItemPos.lastKey(), sectionList.size() - 1);
                        }
                    }
                }
                // Fresh maps, builders and lists are created rather than clearing the old ones,
                // which were just passed into the SectionBean.
                playPosWithItemPos = new ConcurrentSkipListMap<>();
                filterPlayPosWithItemPos = new ConcurrentSkipListMap<>();
                sectionPlayDoubleIntPos = new ConcurrentSkipListMap<>();
                sectionFilterPlayDoubleIntPos = new ConcurrentSkipListMap<>();
                sectionContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
                sectionFilterContentBuilder = new StringBuilder(Constants.INITIAL_TEXT);
                sentenceBuffer = new StringBuffer(Constants.INITIAL_TEXT);
                sentenceFilterBuffer = new StringBuffer(Constants.INITIAL_TEXT);
                sectionWords = new ArrayList<>();
                sectionFilterWords = new ArrayList<>();
                curBeginIndex = 0;
                curFilterBeginIndex = 0;
            }
        }

        // Text left after the last "p" or "g" becomes a final sentence that ends at the latest
        // word. The unfiltered and filtered sides are checked separately, because either buffer
        // can be empty on its own.
        if (sectionBeginWord != null && !TextUtils.isEmpty(sentenceBuffer)) {
            sectionEndWord = sectionBeginWord;
            new StringBuilder("文末字符----->").append(sectionEndWord.getContent());
            int sectionEndTime = sectionEndWord.getBg() + sectionEndWord.getWe() * 10;
            playPosWithItemPos.put(sectionBeginTime, sentenceBuffer.toString() + "-" + curBeginIndex);
            playPosWithItemPos.put((long) sectionEndTime, sentenceBuffer.toString() + "-" + curBeginIndex);
            sectionPlayDoubleIntPos.put(curBeginIndex, (int) sectionBeginTime);
        }

        if (sectionFilterBeginWord != null && !TextUtils.isEmpty(sentenceFilterBuffer)) {
            sectionFilterEndWord = sectionFilterBeginWord;
            new StringBuilder("文末字符 过滤----->").append(sectionFilterEndWord.getContent());
            int sectionFilterEndTime = sectionFilterEndWord.getBg() + sectionFilterEndWord.getWe() * 10;
            filterPlayPosWithItemPos.put(sectionFilterBeginTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
            filterPlayPosWithItemPos.put((long) sectionFilterEndTime, sentenceFilterBuffer.toString() + "-" + curFilterBeginIndex);
            sectionFilterPlayDoubleIntPos.put(curFilterBeginIndex, (int) sectionFilterBeginTime);
        }

        // The trailing section is emitted under the same rule as inside the loop.
        if (!sectionWords.isEmpty()) {
            if (!playPosWithItemPos.isEmpty() && !sectionContentBuilder.toString().trim().isEmpty()) {
                sectionList.add(new SectionBean(sectionContentBuilder.toString(), AppUtils.formatTime(playPosWithItemPos.firstKey() / 1000L), sectionWords, playPosWithItemPos, filterPlayPosWithItemPos, sectionPlayDoubleIntPos, sectionFilterPlayDoubleIntPos, sectionFilterContentBuilder.toString(), sectionFilterWords, sectionWords.get(0).copy("").setContentEmpty(), sectionWords.get(sectionWords.size() - 1).copy("").setContentEmpty(), new ArrayList<>(sectionWords), playPosWithItemPos.firstKey().intValue(), playPosWithItemPos.lastKey().intValue()));
                SectionBean sectionBean = sectionList.get(sectionList.size() - 1);
                sectionBean.setIndex(sectionList.indexOf(sectionBean));
                sectionPlayPos.put(playPosWithItemPos.firstKey(), sectionList.size() - 1);
                sectionPlayPos.put(playPosWithItemPos.lastKey(), sectionList.size() - 1);
                if (!filterPlayPosWithItemPos.isEmpty()) {
                    filterSectionPlayPos.put(filterPlayPosWithItemPos.firstKey(), sectionList.size() - 1);
                    filterSectionPlayPos.put(filterPlayPosWithItemPos.lastKey(), sectionList.size() - 1);
                }
            }
        }

        // 填充校对状态
        handlerItems.clear();
        // Header row; later rows pass the index of the section where a handler starts in the same
        // last argument, and -1 here matches no section.
        handlerItems.add(new UserInfo(0, "校对人", 0, -1));
        // Status entries line up with sections by index; entries past the last section are
        // ignored.
        if (currentVoice.getVar() != null && !currentVoice.getVar().isEmpty()) {
            if (convertRecord.isFlag()) {
                currentVoice.getVar().get(0).getStartTime().intValue();
            }
            String lastUsername = "";
            for (int i1 = 0; i1 < currentVoice.getVar().size(); i1++) {
                if (i1 < sectionList.size()) {
                    VoiceSectionVar sectionStatus = currentVoice.getVar().get(i1);
                    sectionList.get(i1).setFlag(convertRecord.isFlag());
                    sectionList.get(i1).setStatus(sectionStatus.getStatus());
                    sectionList.get(i1).setRead(sectionStatus.isRead());
                    sectionList.get(i1).setReject(sectionStatus.isReject());
                    sectionList.get(i1).setRejectNum(sectionStatus.getRejectNum());
                    sectionList.get(i1).setStaffCode(sectionStatus.getStaffCode());
                    // A handler row is added for the first section and wherever the handler name
                    // differs from the previous section's. Names A, A, B, A give rows for sections
                    // 0, 2 and 3, and only those sections get an edit username.
                    if (i1 == 0) {
                        lastUsername = sectionStatus.getHandlerName();
                        sectionList.get(i1).setEditUsername(lastUsername);
                        handlerItems.add(new UserInfo(1, lastUsername, AppUtils.getHandleStatus(sectionStatus), i1));
                    } else {
                        if (!TextUtils.equals(sectionStatus.getHandlerName(), lastUsername)) {
                            lastUsername = sectionStatus.getHandlerName();
                            sectionList.get(i1).setEditUsername(lastUsername);
                            handlerItems.add(new UserInfo(1, lastUsername, AppUtils.getHandleStatus(sectionStatus), i1));
                        }
                    }
                    // Status 0 shows the edit control when the record flag is on. Any other status
                    // shows it only when the flag is off and reject equals 1.
                    boolean showEdit = sectionStatus.getStatus() == 0 ? convertRecord.isFlag() : !convertRecord.isFlag() && sectionStatus.isReject() == 1;
                    if (showEdit) sectionList.get(i1).setShowEdit(true);
                    else sectionList.get(i1).setShowEdit(false);
                    sectionList.get(i1).setCommitTime(sectionStatus.getSubmitTime());
                }
            }
            // With the record flag on, playback is limited to the span of the sections.
            if (convertRecord.isFlag() && !sectionList.isEmpty()) {
                startPlayPosition = sectionList.get(0).getStartTime();
                stopPlayPosition = sectionList.get(sectionList.size() - 1).getEndTime();
            }
        } else {
            // With no status data, every section is marked normal.
            for (SectionBean section : sectionList) {
                section.setNormal(true);
            }
        }
        return new AstResultBean(sectionList, sectionPlayPos, filterSectionPlayPos);
    }

    /**
     * Reads the wave file through WaveFromPathFunction in fetchAll's pipeline and shows the
     * result. It is static with an explicit presenter, so recordCallback can call it for the
     * enclosing instance.
     */
    public static void loadWaveFromPath(AudioDetailPresenter presenter, String path) {
        presenter.fetchAll(Observable.just("").map(new WaveFromPathFunction(presenter, path)),
                pcmInfo -> presenter.showWave((PcmInfo) pcmInfo),
                null);
    }

    private void showWave(PcmInfo pcmInfo) {
        // WaveFromPathFunction always sets maxValue to 127, so a wave read from a file passes this
        // check.
        if (pcmInfo.maxValue > 0.0F) {
            activity.setWaveData(pcmInfo);
        }
    }

    /**
     * Renames the cached record for appFileId, if one exists, and returns id unchanged so it can
     * serve as a map step.
     */
    private String updateCachedVoiceName(String name, String id) {
        AudioRecordCache recordCache = AudioCacheDao.findCache(appFileId);
        if (recordCache != null) {
            recordCache.setVoiceName(name);
            AudioCacheDao.updateCache(recordCache);
        }
        return id;
    }

    public final String getFullText() {
        return fullTextBuilder != null ? fullTextBuilder.toString() : "";
    }

    /**
     * Rebuilds the full text from the sections, one line per section, using the filtered content
     * when filtering is on.
     */
    public final void buildFullText(List<SectionBean> sectionList) {
        fullTextBuilder = new StringBuilder();
        for (SectionBean sectionBean : sectionList) {
            if (!filterEnabled) {
                fullTextBuilder.append(sectionBean.getSectionContent()).append("\n");
            } else {
                fullTextBuilder.append(sectionBean.getSectionFilterContent()).append("\n");
            }
        }
    }

    /**
     * Asks for the Word file with "0" when filtering is on and "1" otherwise. On success it opens
     * the office app or shares the record's Word file path. Both outcomes cancel the pending
     * indicator.
     */
    public final void exportWordFile(ConvertRecordEntity record, boolean launchOfficeApp) {
        CallbackObserver callback = new CallbackObserver<Object>() {
            @Override
            public void onProgress(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object buffer) {
                activity.cancelPending();
                if (launchOfficeApp) {
                    record.getWordFilePath();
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
        if (filterEnabled) ApiService.getWordFile(record.getId(), record.getWordFilePath(), "0", callback);
        else ApiService.getWordFile(record.getId(), record.getWordFilePath(), "1", callback);
    }

    /**
     * Renames only the local cache. On success it shows a toast, posts a VoiceRenameEvent with the
     * new name and a VoiceNameChangedEvent, and updates the title. On failure it shows a toast
     * only.
     */
    public final void renameVoice(String newName) {
        Observable.just("")
                .map(id -> updateCachedVoiceName(newName, id))
                .compose(BackgroundScheduler.transformer())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onError(Throwable e) {
                        activity.cancelPending();
                        ToastUtil2.show("改名失败");
                    }

                    @Override
                    public void onNext(Object s) {
                        ToastUtil2.show("改名成功");
                        activity.cancelPending();
                        VoiceRenameEvent renameEvent = new VoiceRenameEvent(appFileId);
                        renameEvent.voiceName = newName;
                        EventBus.getDefault().post(renameEvent);
                        activity.setTitleText(newName);
                        EventBus.getDefault().post(new VoiceNameChangedEvent(null, appFileId, newName));
                    }
                });
    }

    public final void renameVoiceRemote(String id, String newName) {
        // A null or empty id returns at once, with no request and no toast.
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
                // In-memory cache entries with the same appFileId take the new name as well, so
                // the two stay consistent with the server.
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

    @SuppressLint("CheckResult")
    public final void syncVoiceDetail() {
        activity.showTip("转写内容同步中");
        // Calls the server only when there is a voice id and a network connection. Otherwise it
        // goes straight to local storage and hands the result to VoiceDetailObserver.
        if (!TextUtils.isEmpty(voiceId) && AppUtils.isNetworkAvailable(activity)) {
            ApiService.get().getConvertResultMessage(voiceId, "0")
                    .flatMap(entity -> syncVoiceWithServer(entity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDisposable)
                    .subscribe(resultVoice -> onVoiceLoaded(resultVoice), throwable -> retryLoadVoice(throwable));
        } else {
            Observable.just("")
                    .map(s -> loadCachedOrLocalVoice(s))
                    .compose(BackgroundScheduler.transformer())
                    .subscribe(new VoiceDetailObserver(this));
        }
    }

    @SuppressLint("CheckResult")
    public final void requestVoiceDetail() {
        // Requests the result and discards it; errors are only printed.
        ApiService.get().getConvertResultMessage(voiceId, "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(this::addDisposable).subscribe(o -> { }, Throwable::printStackTrace);
    }

    /**
     * The argument is ignored. A cached record for appFileId is preferred; otherwise the stored
     * voice for voiceId is used.
     */
    private ResultVoice loadCachedOrLocalVoice(String id) {
        AudioRecordCache recordCache = AudioCacheDao.findCache(appFileId);
        return recordCache == null ? AudioCacheDao.findVoice(voiceId) : recordCache.createResultVoice();
    }

    /**
     * The error is ignored; the voice stored under voiceId goes to ContentSyncObserver, which
     * parses it or shows a timeout tip.
     */
    private void retryLoadVoice(Throwable temp) {
        Observable.just("")
                .map(s -> loadVoiceById(s))
                .compose(BackgroundScheduler.transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContentSyncObserver(this));
    }

    public final void loadAudioFile(File audioFile, long duration) {
        fetchAll(Observable.just("").map(new LoadAudioFileFunction(this, audioFile, duration)), null, null);
    }

    /**
     * The request is serialized to JSON with Gson and sent as an application/json body.
     */
    public final void updateEditorVoice(EditorUpdateVoiceRequest voiceUpdateRequest, SuccessCallback<String> callback, ErrorCallback2 errorCallback) {
        String json = new Gson().toJson(voiceUpdateRequest);
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), json);
        request(ApiService.get().saveVoiceEdit(requestBody), callback, errorCallback);
    }

    public final void saveEditedVoice(EditorUpdateVoiceRequest voiceUpdateRequest, List<ResultVoice.ResultDtoListBean> list, boolean localOnly, SuccessCallback<String> callback, ErrorCallback2 errorCallback) {
        String json = new Gson().toJson(voiceUpdateRequest);
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), json);
        // Local mode updates currentVoice and saves it to the cache inside the stream, reports
        // success on the UI thread, and then still posts the owner edit. If the local save throws,
        // the error is only printed and the callback is skipped, but the remote call still runs.
        // No success callback is passed to request because it has already fired.
        if (localOnly) {
            "编辑保存:".concat(String.valueOf(json));
            request(Observable.just("")
                    .flatMap(s -> {
                        try {
                            currentVoice.update();
                            currentVoice.setList(list);
                            AudioCacheDao.saveVoice(currentVoice);
                            activity.runOnUiThread(() -> callback.onSuccess(""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ApiService.get().saveOwnerEdit(requestBody);
                    }), null, errorCallback);
        } else {
            // Otherwise the edit is submitted and the callback waits for the server.
            request(ApiService.get().submitVoiceEdit(requestBody), callback, errorCallback);
        }
    }

    public final void uploadVoiceList(List<ResultVoice.ResultDtoListBean> list, ErrorCallback2 errorCallback) {
        // Sends the list with currentVoice's app file id, voice id and user id; only errors are
        // reported.
        UpdateAudioVoiceRequest updateRequest = new UpdateAudioVoiceRequest(currentVoice.getAppFileID(), currentVoice.getId(), list, currentVoice.getUserId());
        RequestBody requestBody = RequestBody.create(AppUtils.parseMediaType("application/json"), new Gson().toJson(updateRequest));
        request(ApiService.get().updateConvertVoice(requestBody), null, errorCallback);
    }

    public final void fetchContactList(SuccessCallback<List<ContactUserEntity>> successCallback) {
        // Errors are shown directly as a toast.
        request(ApiService.get().getMailRecentContacts(), successCallback, ToastUtil2::show);
    }

    public final void fetchContacts(String keyword, SuccessCallback<List<ContactUserEntity>> successCallback, ErrorCallback2 errorCallback) {
        request(ApiService.get()
                        .searchUsersByCorp(keyword, null)
                        .map(new ContactFilterFunction(this)),
                successCallback,
                errorCallback);
    }

    public final void shareByEmail(ShareWithEmail shareParam, SuccessCallback<List<ShareWithEmail.SharewithDto>> successCallback, ErrorCallback2 errorCallback) {
        request(ApiService.get()
                        .shareByEmail(shareParam),
                successCallback,
                errorCallback);
    }

    public final void fetchDispatchDetail(String businessId, String templateUuid, SuccessCallback<DispatchDetailBean> successCallback, ErrorCallback2 errorCallback) {
        request(ApiService.get()
                        .getDispatchTaskDetails(new DispatchTaskRequest(businessId, templateUuid)),
                successCallback,
                errorCallback);
    }

    /**
     * Shows loading and sends a rejection for convertRecord. On a "200" response, before any
     * callback runs, every status entry changes: dispatch "1" sets reject to 1, and "2" sets
     * reject to 2 and status to 0. The voice is then saved locally. Both the success and the error
     * path dismiss loading.
     */
    public final void rejectDispatch(String commit, final String dispatch, SuccessCallback<Object> successCallback) {
        activity.showLoading();
        DispatchRejectRequest rejectRequest = new DispatchRejectRequest(convertRecord.getId(), commit, dispatch, "1");
        request(ApiService.get().rejectVoiceEdit(rejectRequest).map(o -> {
                    HttpResultEntity response = (HttpResultEntity) o;
                    if (TextUtils.equals(response.getCode(), "200")) {
                        for (VoiceSectionVar var : currentVoice.getVar()) {
                            if (dispatch.equals("1")) {
                                var.setReject(1);
                            } else if (dispatch.equals("2")) {
                                var.setReject(2);
                                var.setStatus(0);
                            }
                        }
                        AudioCacheDao.saveVoice(currentVoice);
                    }
                    return response;
                }),
                data -> notifySuccess(successCallback, data),
                this::showErrorAndDismiss);
    }

    private void showErrorAndDismiss(String s) {
        ToastUtil2.show(s);
        activity.cancelLoading();
    }

    /**
     * Finds the first handler row whose flags equal position. Status 2 sets it to 6, and any other
     * status sets it to 4. When no row matches, nothing changes.
     */
    public final void updateHandlerStatus(int status, int position) {
        UserInfo handler = null;
        for (UserInfo handlerInfo : handlerItems) {
            if (handlerInfo.flags == position) {
                handler = handlerInfo;
                break;
            }
        }
        if (handler != null) {
            if (status == 2) {
                handler.status = 6;
            } else {
                handler.status = 4;
            }
        }
    }

    /** Clears the record's "new" mark on the server. */
    public final void markAsRead() {
        // The record type is sent as a string.
        request(ApiService.get().updateSpeedMarkFlag(convertRecord.getId(), String.valueOf(convertRecord.getRecordType())), null, null);
    }

    /**
     * The argument is ignored; the voice is looked up by voiceId.
     */
    private ResultVoice loadVoiceById(String id) {
        return AudioCacheDao.findVoice(voiceId);
    }

    private void onVoiceLoaded(ResultVoice voice) {
        parseVoice(voice);
    }

    private void notifySuccess(SuccessCallback successCallback, Object data) {
        successCallback.onSuccess(data);
        activity.cancelLoading();
    }

    /**
     * Reconciles the server response with local data. If a cached record exists for the record's
     * app file id, its voice is returned and the response is not examined. Otherwise the voice
     * stored under voiceId is compared with the server copy. When the record flag is on, a local
     * copy that is newer or a server failure ends in an exception instead.
     */
    private ObservableSource<ResultVoice> syncVoiceWithServer(HttpResultEntity response) throws Exception {
        AudioRecordCache localAudio = AudioCacheDao.findCache(convertRecord.getAppFileID());
        ResultVoice localVoice = localAudio != null ? localAudio.createResultVoice() : null;

        if (localAudio == null) {
            try {
                // A failed lookup is printed and leaves localVoice null.
                localVoice = AudioCacheDao.findVoice(voiceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("200".equals(response.getCode())) {
                ResultVoice remote = (ResultVoice) response.getResult();

                if (localVoice != null) {
                    // Update times decide the winner, and a tie goes to the server: remote 1000
                    // against local 900, or 1000 against 1000, keeps the remote copy and saves it.
                    if (remote.getLongUpdateTime() >= localVoice.getLongUpdateTime()) {
                        AudioCacheDao.saveVoice(remote);
                        synced = true;
                        localVoice = remote;
                    } else {
                        // A newer local copy is kept. With the record flag off it also becomes
                        // currentVoice and its list is uploaded.
                        synced = false;
                        if (!convertRecord.isFlag()) {
                            currentVoice = localVoice;
                            uploadVoiceList(localVoice.getList(), null);
                        }
                    }
                } else {
                    localVoice = remote;
                    synced = true;
                    AudioCacheDao.saveVoice(remote);
                }
            } else {
                if (localVoice == null) {
                    // With no local fallback, this message becomes the error that sends
                    // syncVoiceDetail to retryLoadVoice.
                    throw new Exception("内容同步超时 请检查网络");
                } else {
                    synced = false;

                    if (convertRecord.isFlag()) {
                        throw new Exception(response.getMessage());
                    }
                }
            }
        }

        return Observable.just(localVoice);
    }
}
