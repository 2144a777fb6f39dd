/*
 * Presenter for the transcription result screen: it sizes and fills the waveform, turns recognised
 * word lists into display text plus time-indexed sentence maps, and runs keyword search with
 * scrolling and highlighting. A ResultVoice arrives through ResultVoiceObserver or
 * ReloadDetailObserver and goes to parseVoice. ParseResultFunction then rebuilds plainText,
 * filteredText and the four skip-list maps on an io thread, and TextUpdateConsumer puts the text
 * into the view on the main thread. Search scans whichever text getCurrentText picks, storing
 * offsets in matchOffsets; stepMatch and scrollToMatch walk those offsets and pass the state to
 * HighlightHelper. The nested static classes are RxJava functions and observers that hold the
 * presenter and report back through its view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.widget.TextView;

import ixbevio.HighlightHelper;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AstResult.CnBean.StBean.RtBean;
import com.evledex.asrsdk.bean.ast.AstResult.CnBean.StBean.RtBean.WsBean;
import com.evledex.asrsdk.bean.ast.AstResult.CnBean.StBean.RtBean.WsBean.CwBean;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.HignLightHtml;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean;
import com.evledex.asrsdk.ui.AstResultActivity;
import com.evledex.asrsdk.ui.WaveProgressListener;
import com.evledex.asrsdk.widget.PcmFileWaveView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import org.greenrobot.eventbus.EventBus;

/**
 * Extends BasePresenter typed to the activity; the inherited view field and addDisposable are used
 * throughout to reach the screen and to track subscriptions.
 */
public final class AstResultPresenter extends BasePresenter<AstResultActivity> {

    public AstResultPresenter(AstResultActivity activity) {
        super(activity);
        // resultGroups must be non-null here because ParseResultFunction clears it at the start of
        // every parse.
        AudioRecordManager.init();
        resultGroups = new ArrayList<>();
    }

    /**
     * Holds highlight state across searches; release sets it to null, so search, resetSearch,
     * resetHighlight and updateHighlight must not run after release.
     */
    public HighlightHelper highlighter = new HighlightHelper();

    /**
     * Fixed 60 000 ms scale passed as the second size to updateWaveform, which becomes 2400 after
     * dividing by 25.
     */
    public long maxDuration = 60 * 1000;

    public List<List<ResultDtoListBean>> resultGroups;

    /**
     * Passed to HighlightHelper on every updateHighlight call; this class never writes it.
     */
    public int scrollOffset;
    public int previousHighlightOffset;
    public String searchKeyword;//搜索的关键字
    /**
     * Subscription of the running parse, assigned by parseVoice and disposed and cleared in
     * release.
     */
    public Disposable parseDisposable;

    /**
     * Set to true on the main thread once the parsed text has been placed in contentText.
     */
    public boolean textRendered;

    /**
     * Key for the local AudioRecordCache used when renaming and when building a ResultVoice, and
     * sent in VoiceNameChangedEvent.
     */
    public String fileId;
    /**
     * Key for AudioCacheDao.queryResultVoice and for the EventBus3.fetchResult requests.
     */
    public String recordId;

    /**
     * 搜索用的 纯文本  只转写不过滤
     */
    public StringBuffer plainText = new StringBuffer();

    /**
     * 过滤后的转写内容
     */
    public StringBuffer filteredText = new StringBuffer();

    // 是否为过滤文本 默认为:false
    public boolean useFilteredText = false;

    /**
     * Audio length in ms read from the file, or the caller's duration when the file is missing or
     * reports zero or less.
     */
    public long audioDuration;

    /**
     * Set from the time argument of search and scrollToMatch.
     */
    public long highlightTime = 0L;

    /**
     * Set by ResultVoiceObserver: true when the fetched voice had its own result list, false when
     * the local cache was used instead.
     */
    public boolean hasResultList = false;    //是否获取到了有效数据resultList
    public long lastUpdateTime = 0L;

    /**
     * Cleared to null at the start of each parse.
     */
    public HignLightHtml highlightHtml;

    /**
     * Plain-text sentences keyed by both their start and end time in ms; each value is the
     * sentence text, a dash, then the sentence's start index in plainText. It is filled on an io
     * thread by ParseResultFunction.
     */
    public final ConcurrentSkipListMap<Long, String> beginTimeToText = new ConcurrentSkipListMap<>();

    /**
     * Same layout as beginTimeToText, built from filteredText and the filtered sentence buffers.
     */
    public final ConcurrentSkipListMap<Long, String> filteredBeginTimeToText = new ConcurrentSkipListMap<>();

    /**
     * Maps each sentence's start character index in plainText to its start time in ms, cast to
     * int.
     */
    public final ConcurrentSkipListMap<Integer, Integer> indexToOffset = new ConcurrentSkipListMap<>();

    /**
     * Same as indexToOffset, for filteredText.
     */
    public final ConcurrentSkipListMap<Integer, Integer> filteredIndexToOffset = new ConcurrentSkipListMap<>();

    public long searchStartTime = 0;

    /**
     * Offsets into getCurrentText(), added in ascending order by search.
     */
    public List<Integer> matchOffsets = new ArrayList<>(); //搜索到匹配文字的位置

    /**
     * -1 means no match chosen yet; the first forward step of stepMatch moves it to 0.
     */
    public int currentMatchIndex = -1;//当前搜索的位置

    /**
     * Copy of matchOffsets.size() taken at the end of search.
     */
    public int matchCount = 0;//搜索计数

    public boolean searching = false;//是否搜索过
    /**
     * Scratch builder handed to HighlightHelper on each updateHighlight call.
     */
    public StringBuilder highlightBuffer = new StringBuilder();

    /**
     * Builds the "current/total" label; with currentMatchIndex 0 and three matches it gives "1/3".
     */
    @SuppressLint("DefaultLocale")
    public String getMatchPosition() {
        //当前位置/匹配总数
        return String.format("%d/%d", Math.abs(currentMatchIndex) + 1, matchOffsets.size());
    }

    /**
     * Sets text on a view, so it runs on the main thread; stepMatch calls it after every move.
     */
    public void updateMatchCount() {
        view.searchNumText.setText(getMatchPosition());
    }


    /**
     * Returns the bounds of the text line that holds character offset pos, or an empty Rect when
     * contentText or its layout is not ready yet, which sends a scroll to near the top.
     */
    public Rect getLineRect(int pos) {
        Rect rect = new Rect();
        if (view.contentText != null) {
            Layout layout = view.contentText.getLayout();
            if (layout != null) {
                layout.getLineBounds(layout.getLineForOffset(pos), rect);
            }
        }
        return rect;
    }

    /**
     * 当前使用的文本
     */
    public String getCurrentText() {
        // Search offsets and highlighting are computed on this string, so they line up with the
        // screen only while it matches the text shown.
        return useFilteredText ? filteredText.toString() : plainText.toString();
    }

    /**
     * 加载波形
     *
     * @param audio
     * @param duration 时长
     */
    public void loadWaveform(File audio, long duration) {

        // Prefers a cached .wave file, first in a folder named after the audio's base name, then
        // in temp; only when neither exists is the waveform sized from the audio duration.
        if (audio.exists()) {

            // Path is rootDir/base/base.wave, where base is the audio file name without its
            // extension.
            File wave = new File(FileStorage.getRootDir() + File.separator + FileUtils.getBaseName(audio.getAbsolutePath()) + File.separator + FileUtils.getBaseName(audio.getAbsolutePath()) + ".wave");
            if (wave.exists()) {
                loadWaveformFile(wave.getAbsolutePath());
                return;
            }

            // The fallback path keeps the full file name, extension included, in front of .wave.
            wave = new File(FileStorage.getRootDir() + File.separator + "temp" + File.separator + audio.getName() + ".wave");
            if (wave.exists()) {
                loadWaveformFile(wave.getPath());
                return;
            }

            // A reading of zero or less falls back to the caller's duration.
            audioDuration = FileUtils.getDuration(audio.getAbsolutePath());
            if (audioDuration <= 0) {
                audioDuration = duration;
            }

            // One waveform unit per 25 ms: 30 000 ms gives 1200 units, against 2400 for
            // maxDuration.
            view.updateWaveform((int) (audioDuration / 25), (int) (maxDuration / 25));
            return;
        }

        // The audio file is missing, so only the caller's duration is available.
        audioDuration = duration;
        view.updateWaveform((int) (audioDuration / 25), (int) (maxDuration / 25));
    }


    /**
     * Reads the wave file in 1024-byte blocks on an io thread, then fills waveView on the main
     * thread; the observer goes through addDisposable so it is disposed with the presenter.
     */
    public void loadWaveformFile(String path) {
        DisposableObserver<byte[][]> observer = new DisposableObserver<byte[][]>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(byte[][] t) {
                // No blocks means nothing to draw, and the view is left as it is.
                if (t != null && t.length > 0) {

                    // Total bytes across all blocks: a 2500-byte file gives blocks of 1024, 1024
                    // and 452, so updateWaveform gets 2500 and 1024.
                    int totalSize = 0;
                    for (byte[] bytes : t) {
                        totalSize += bytes.length;
                    }

                    // Sizes the view first, then copies each block into waveData at the same index
                    // and refreshes after each copy.
                    view.updateWaveform(totalSize, t[0].length);
                    for (int i = 0; i < t.length; i++) {
                        PcmFileWaveView waveView = view.waveView;
                        byte[][] waveData = waveView.waveData;
                        // Blocks are skipped while waveView has no data array.
                        if (waveData != null) {
                            waveData[i] = t[i];
                            waveView.refresh();
                        }
                    }
                }
            }
        };

        Observable.just(new File(path))
                .map(new Function<File, byte[][]>() {
                    @Override
                    public byte[][] apply(File file) {

                        BufferedInputStream inputStream = null;
                        byte[][] byts = null;
                        try {
                            inputStream = new BufferedInputStream(new FileInputStream(file));
                            int byteread;
                            // The read buffer is reused, so each read is copied out before the
                            // next one overwrites it.
                            byte[] allbyts = new byte[1024];
                            List<byte[]> blocks = new ArrayList<>();

                            while (true) {
                                byteread = inputStream.read(allbyts, 0, allbyts.length);
                                if (-1 == byteread) {
                                    break;
                                }

                                // copyOfRange trims the last, shorter read to just the bytes read.
                                blocks.add(Arrays.copyOfRange(allbyts, 0, byteread));
                            }

                            int count = blocks.size();
                            byts = new byte[count][];
                            for (int i = 0; i < count; i++) {
                                byts[i] = blocks.get(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        return byts;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Moves currentMatchIndex one step with wrap-around in both directions, updates the label and
     * returns the chosen match's character offset, or 0 when there are no matches. With 3 matches,
     * stepping forward from -1 or from 2 gives 0, and stepping back from 0 goes to 3 and then 2.
     */
    public int stepMatch(boolean next) {
        if (matchOffsets.isEmpty()) {
            return 0;
        }
        if (next) {
            currentMatchIndex = (++currentMatchIndex) % matchOffsets.size();
        } else {
            if (currentMatchIndex == 0) {//向前
                currentMatchIndex = matchOffsets.size();
            }
            currentMatchIndex--;
        }
        updateMatchCount();

        return matchOffsets.get(Math.abs(currentMatchIndex));
    }


    public void scrollToMatch(boolean next, long time) {
        //跳到下一个匹配的位置
        highlightTime = time;
        // stepMatch must run first so that both getLineRect and updateHighlight see the new index;
        // the line's top plus 5 px is the scroll target.
        Rect nextLine = getLineRect(stepMatch(next));
        //滚动至指定位置
        view.contentScrollView.scrollTo(nextLine.centerX(), nextLine.top + 5);
        //更新高亮（重新绘制）
        updateHighlight(true);
    }


    /**
     * Must be the last call: it clears search state, nulls highlighter and disposes the parse
     * subscription.
     */
    public void release() {
        resetSearch();
        highlighter = null;

        if (parseDisposable != null) {
            parseDisposable.dispose();
            parseDisposable = null;
        }
    }

    /**
     * Returns to the no-search state with index -1 and no keyword, then redraws so old marks go
     * away; matchOffsets keeps its contents.
     */
    public void resetSearch() {
        searching = false;
        searching = false;
        currentMatchIndex = -1;
        searchKeyword = null;

        highlighter.reset();
        updateHighlight(true);
    }

    /**
     * Clears only the highlighter state; keyword and matches stay.
     */
    public void resetHighlight() {
        highlighter.reset();
        updateHighlight(true);
    }

    /**
     * Records every start offset of the keyword, overlapping ones included, because each new scan
     * starts at index + 1: "aa" in "aaa" gives 0 and 1.
     */
    public void search(String keyword, long time) {
        searchKeyword = keyword;
        searching = true;
        highlighter.setHighlightState(0);

        String currentText = getCurrentText();
        matchOffsets.clear();
        int index = currentText.indexOf(searchKeyword);
        while (index != -1) {
            matchOffsets.add(index);
            index = currentText.indexOf(searchKeyword, index + 1);
        }
        //更新当前搜索的位置
        currentMatchIndex = -1;
        matchCount = matchOffsets.size();
        //滚动高亮
        highlightTime = time;
        // currentMatchIndex was just set to -1, so this forward step lands on match 0; with no
        // matches it scrolls to the line of offset 0.
        scrollToMatch(true, time);
    }

    /**
     * Does nothing without an attached view; otherwise passes the progressive flag, current text,
     * scroll offset, keyword, matches and chosen index to HighlightHelper.
     */
    public void updateHighlight(boolean progressive) {
        if (view != null) {
            highlighter.updateProgressiveHighlight(progressive, view.contentText, highlightBuffer, getCurrentText(), scrollOffset, searchKeyword, matchOffsets, currentMatchIndex);
        }
    }

    /**
     * Rename result observer: on failure it hides progress and shows a toast; on success it also
     * sets the title and posts VoiceNameChangedEvent.
     */
    public static final class RenameCallbackObserver extends SimpleObserver<Object> {
        private final AstResultPresenter presenter;
        private final String newName;

        public RenameCallbackObserver(AstResultPresenter presenter, String newName) {
            this.presenter = presenter;
            this.newName = newName;
        }

        @Override
        public void onFail(Throwable e) {
            presenter.view.hideProgress();
            ToastUtil2.show("改名失败");
        }

        @Override
        public void onNext(Object obj) {
            ToastUtil2.show("改名成功");
            presenter.view.hideProgress();

            presenter.view.setTitleText(newName);
            // The old name is null here, unlike in RenameObserver.
            EventBus.getDefault().post(new VoiceNameChangedEvent(null, presenter.fileId, newName));
        }
    }

    /**
     * 查询记录
     */
    public static final class QueryRecordFunction implements Function<Object, ResultVoice> {

        private final AstResultPresenter presenter;

        public QueryRecordFunction(AstResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public ResultVoice apply(Object object) {
            // Ignores its input and loads the ResultVoice stored for the presenter's recordId.
            return AudioCacheDao.queryResultVoice(presenter.recordId);
        }
    }

    /**
     * 改名缓存
     */
    public static final class RenameCacheFunction implements Function<Object, Object> {

        private final AstResultPresenter presenter;
        private final String newName;

        public RenameCacheFunction(AstResultPresenter presenter, String name) {
            this.presenter = presenter;
            this.newName = name;
        }

        @Override
        public Object apply(Object obj) {
            // Expects a cache row to exist for fileId; the renamed row is written back and then
            // emitted as the stream value.
            AudioRecordCache cache = AudioCacheDao.queryByFileId(presenter.fileId);
            cache.setVoiceName(newName);

            AudioCacheDao.update(cache);
            return cache;
        }
    }


    /**
     * Flattens each AstResult into one ResultDtoListBean per cw entry, copying the sentence-level
     * begin and end times onto every word along with wp, wb and we. span counts RtBean entries
     * across the whole list, so two results with two rt entries each give spans 1 to 4.
     */
    public static List<ResultDtoListBean> toResultDtoList(List<AstResult> list) {
        List<ResultDtoListBean> resultDtoList = new ArrayList<>();
        int span = 0;
        for (AstResult result : list) {
            List<RtBean> rt = result.getCn().getSt().getRt();
            for (RtBean rtBean : rt) {
                span++;
                for (WsBean wsBean : rtBean.getWs()) {
                    for (CwBean cwBean : wsBean.getCw()) {
                        ResultDtoListBean dto = new ResultDtoListBean();
                        dto.setContent(cwBean.getW());
                        dto.setBg(AppUtils.toInt(result.getCn().getSt().getBgTime()));
                        dto.setEd(AppUtils.toInt(result.getCn().getSt().getEdTime()));
                        dto.setSpan(span);
                        dto.setWp(cwBean.getWp());
                        dto.setWb(wsBean.getWb());
                        dto.setWe(wsBean.getWe());
                        resultDtoList.add(dto);
                    }
                }
            }
        }

        return resultDtoList;
    }


    /**
     * 解析处理
     */
    public static void parseVoice(AstResultPresenter presenter, ResultVoice voice) {
        // Shows the parsing tip, runs ParseResultFunction on an io thread and hands its output to
        // TextUpdateConsumer on the main thread; the subscription is kept for release.
        presenter.view.showTip("正在解析数据中...");

        presenter.parseDisposable = Observable.just(voice).flatMap(new ParseResultFunction(presenter, voice)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TextUpdateConsumer(presenter));

    }

    /**
     * 解析结果集合
     */
    public static final class ParseResultFunction implements Function<Object, Observable<Object>> {
        private final AstResultPresenter presenter;
        private final ResultVoice voice;

        ParseResultFunction(AstResultPresenter presenter, ResultVoice voice) {
            this.presenter = presenter;
            this.voice = voice;
        }

        @Override
        public Observable<Object> apply(Object obj) {
            long startTime = System.currentTimeMillis();

            // resultGroups and highlightHtml are reset, and both text buffers are replaced just
            // below.
            presenter.resultGroups.clear();
            presenter.highlightHtml = null;

            if (voice.getResultDtoList() == null) {
                voice.setResultDtoList(new ArrayList<ResultDtoListBean>());
            }
            // Words are appended in the list's natural sort order.
            Collections.sort(voice.getResultDtoList());
            // Both texts and both sentence buffers open with two full-width spaces as a paragraph
            // indent.
            presenter.plainText = new StringBuffer("\u3000\u3000");
            presenter.filteredText = new StringBuffer("\u3000\u3000");

            // The last non-p word seen, and the last one kept in the filtered text; their bg and
            // we give the end time of the sentence that a p word closes.
            ResultDtoListBean previousDto = null;
            ResultDtoListBean previousFilteredDto = null;

            StringBuffer sentence = new StringBuffer("\u3000\u3000");
            StringBuffer filteredBuffer = new StringBuffer("\u3000\u3000");

            // Start time in ms of the sentence being built, 0 for the first one.
            long curBegin = 0, filteredBegin = 0;

            // Character index in plainText or filteredText where that sentence starts.
            int curBeginIndex = 0, curFilterBeginIndex = 0;

            for (ResultDtoListBean dto : voice.getResultDtoList()) {

                // Every word goes to plainText; only s words are left out of filteredText.
                presenter.plainText.append(dto.getContent());//全文拼接
                if (!"s".equals(dto.getWp())) {
                    presenter.filteredText.append(dto.getContent());
                }

                // A g word is followed by a line break and a new two-space indent, in both texts
                // and in both open sentence buffers.
                if ("g".equals(dto.getWp())) {
                    presenter.plainText.append("\r\n\u3000\u3000");//换行符+2个中文空格
                    presenter.filteredText.append("\r\n\u3000\u3000");//换行符+2个中文空格
                    sentence.append("\r\n\u3000\u3000");
                    filteredBuffer.append("\r\n\u3000\u3000");
                }
                if ("p".equals(dto.getWp())) {//一句解析完（正常是以这个标点结尾）

                    // The closing word joins both sentence buffers before they are stored.
                    sentence.append(dto.getContent());

                    filteredBuffer.append(dto.getContent());

                    "sentence:--->".concat(sentence.toString());

                    // The end time comes from the word before the p, or from the p itself when
                    // nothing came before; bg 1000 and we 50 give 1000 + 50 * 10 = 1500 ms.
                    ResultDtoListBean sentenceEndDto = previousDto == null ? dto : previousDto;
                    ResultDtoListBean filteredEndDto = previousFilteredDto == null ? dto : previousFilteredDto;

                    long curEnd = sentenceEndDto.getBg() + sentenceEndDto.getWe() * 10;
                    long filteredEnd = filteredEndDto.getBg() + filteredEndDto.getWe() * 10;

                    "curBeginIndex:--->".concat(String.valueOf(curBeginIndex));
                    "curFilterBeginIndex:--->".concat(String.valueOf(curFilterBeginIndex));

                    // The same value goes under both the start and the end time, so a sentence at
                    // index 0 spanning 0 to 1500 gets keys 0 and 1500.
                    presenter.beginTimeToText.put(curBegin, sentence.toString() + "-" + curBeginIndex);
                    presenter.beginTimeToText.put(curEnd, sentence.toString() + "-" + curBeginIndex);

                    presenter.filteredBeginTimeToText.put(filteredBegin, filteredBuffer.toString() + "-" + curFilterBeginIndex);//添加一句话，以当前这句话的开始时间为key 这句话的内容为value
                    presenter.filteredBeginTimeToText.put(filteredEnd, filteredBuffer.toString() + "-" + curFilterBeginIndex);

                    // Each start index keeps only the sentence's start time, cast to int.
                    presenter.indexToOffset.put(curBeginIndex, (int) curBegin);

                    presenter.filteredIndexToOffset.put(curFilterBeginIndex, (int) filteredBegin);

                    // 更新 结尾处 以便下一次循环

                    curBeginIndex = presenter.plainText.length();
                    curFilterBeginIndex = presenter.filteredText.length();

                    // The next sentence starts 1 ms after this end, so 1500 gives 1501 and it does
                    // not share a key with this sentence's end.
                    curBegin = sentenceEndDto.getBg() + sentenceEndDto.getWe() * 10L + 1L;//前句结束做了+1位移
                    filteredBegin = filteredEndDto.getBg() + filteredEndDto.getWe() * 10L + 1L;//前句结束做了+1位移

                    // Later sentences start with empty buffers; only the first one carries the
                    // indent.
                    sentence = new StringBuffer();
                    filteredBuffer = new StringBuffer();
                    continue;
                }
                // Non-p words join the open sentence and become candidates for its end time; s
                // words do not count for the filtered one.
                sentence.append(dto.getContent());
                if (!"s".equals(dto.getWp())) {
                    filteredBuffer.append(dto.getContent());
                    previousFilteredDto = dto;
                }
                previousDto = dto;
            }

            // Trailing words without a closing p still form a sentence that ends at the last
            // word's time; only the plain-text maps are updated here.
            if (previousDto != null && sentence.length() > 0) {//显示文本最后一个字,不走p的逻辑 所以另外处理
                new StringBuilder("文末字符----->").append(previousDto.getContent());
                long curEnd = previousDto.getBg() + previousDto.getWe() * 10;
                presenter.beginTimeToText.put(curBegin, sentence.toString() + "-" + curBeginIndex);
                presenter.beginTimeToText.put(curEnd, sentence.toString() + "-" + curBeginIndex);
                presenter.indexToOffset.put(curBeginIndex, (int) curBegin);
            }

            // Same trailing step for the filtered maps, using the last word that was not s.
            if (previousFilteredDto != null && filteredBuffer.length() > 0) {
                new StringBuilder("文末字符 过滤----->").append(previousFilteredDto.getContent());
                long curEnd = previousFilteredDto.getBg() + previousFilteredDto.getWe() * 10;
                presenter.filteredBeginTimeToText.put(filteredBegin, filteredBuffer.toString() + "-" + curFilterBeginIndex);
                presenter.filteredBeginTimeToText.put(curEnd, filteredBuffer.toString() + "-" + curFilterBeginIndex);
                presenter.filteredIndexToOffset.put(curFilterBeginIndex, (int) filteredBegin);
            }

            new StringBuilder("解析耗时：").append(System.currentTimeMillis() - startTime);

            // The emitted value only signals completion; TextUpdateConsumer reads both texts from
            // the presenter itself.
            return Observable.just(presenter.plainText);
        }
    }

    public static final class TextUpdateConsumer implements Consumer<Object> {
        private final AstResultPresenter presenter;

        TextUpdateConsumer(AstResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void accept(Object obj) {

            // Posting to contentText queues the work on the view's thread; the view's
            // filterEnabled flag picks which text is shown, and the wave scroll listener is
            // attached after the text is set.
            presenter.view.contentText.post(new Runnable() {
                @Override
                public void run() {
                    presenter.textRendered = true;
                    if (presenter.view.filterEnabled) {
                        presenter.view.contentText.setText(new SpannableString(presenter.filteredText.toString()), TextView.BufferType.SPANNABLE);
                    } else {
                        presenter.view.contentText.setText(new SpannableString(presenter.plainText.toString()), TextView.BufferType.SPANNABLE);
                    }
                    presenter.view.hideTip();
                    AstResultActivity activity = presenter.view;
                    activity.audioProgressView.setScrollChangeListener(new WaveProgressListener(activity));
                }
            });
        }
    }

    /**
     * 重新加载详情处理
     */
    public static final class ReloadDetailObserver extends SimpleObserver<Object> {
        private final AstResultPresenter presenter;

        public ReloadDetailObserver(AstResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFail(Throwable e) {
            presenter.view.hideProgress();
            ToastUtil2.show("读取详情失败");
        }

        @Override
        public void onNext(Object obj) {
            // The value is cast to ResultVoice, so the upstream must emit one; it is then parsed
            // through parseVoice.
            ResultVoice voice = (ResultVoice) obj;
            presenter.view.hideProgress();
            parseVoice(presenter, voice);
        }
    }

    public static final class ExportWordObserver extends EmptyListener<Object> {
        private final AstResultPresenter presenter;

        private final ConvertRecordEntity entity;

        public ExportWordObserver(AstResultPresenter presenter, ConvertRecordEntity entity) {
            this.presenter = presenter;
            this.entity = entity;
        }

        @Override
        public void onSuccess(Object obj) {
            presenter.view.hideProgress();
            // Offers the Word file path held by the entity given at construction.
            presenter.view.showFileDialog("导出WORD文件", entity.getWordFilePath());
        }

        @Override
        public void onError(String error) {
            presenter.view.hideProgress();
            ToastUtil2.show(error);
        }

        @Override
        public void onProgress(Disposable d) {
            // Registered so that the export is disposed with the presenter.
            presenter.addDisposable(d);
        }
    }

    /**
     * 重新加载详情
     */
    public static final class ResultVoiceObserver extends EmptyListener<Object> {
        private final AstResultPresenter presenter;

        public ResultVoiceObserver(AstResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object obj) {
            ResultVoice voice = (ResultVoice) obj;
            presenter.view.hideTip();

            // A voice with its own results is parsed as is; otherwise the words come from the
            // local cache entry for its app file id, converted by toResultDtoList, and with no
            // entry the voice is parsed with whatever list it has.
            if (voice.getResultDtoList() != null && !voice.getResultDtoList().isEmpty()) {
                presenter.hasResultList = true;
            } else {
                presenter.hasResultList = false;
                //读取本地数据
                AudioRecordCache cache = AudioCacheDao.queryByFileId(voice.getAppFileID());
                if (cache != null) {
                    voice.setResultDtoList(toResultDtoList(cache.getAstResultList()));
                }
            }

            parseVoice(presenter, voice);
        }

        @Override
        public void onError(String error) {
            presenter.view.showTip("内容同步超时 请检查网络");
        }

        @Override
        public void onProgress(Disposable d) {
            presenter.addDisposable(d);
            // The sync tip stays up while the request runs; onSuccess hides it.
            presenter.view.showTip("转写内容同步中");
        }
    }

    /**
     * 语音保存监听
     */
    public static final class VoiceSaveObserver extends SimpleObserver<ResultVoice> {
        private final AstResultPresenter presenter;
        private final EmptyListener callback;

        public VoiceSaveObserver(AstResultPresenter presenter, EmptyListener callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

        @Override
        public void onFail(Throwable e) {
            // A failed local read still falls back to a remote fetch reported to callback.
            EventBus3.fetchResult(presenter.recordId, callback);
        }

        @Override
        public void onNext(ResultVoice voice) {
            // 本地已有结果时直接回调，远端结果交给空监听
            if (voice != null && !AppUtils.isEmpty(voice.getResultDtoList())) {
                callback.onSuccess(voice);
                // callback gets the local voice once, and the remote fetch still runs but reports
                // to a new EmptyListener instead of callback.
                EventBus3.fetchResult(presenter.recordId, new EmptyListener<>());
            } else {
                EventBus3.fetchResult(presenter.recordId, callback);
            }
        }
    }

    public static final class CreateVoiceFunction implements Function<Object, Object> {

        private final AstResultPresenter presenter;

        public CreateVoiceFunction(AstResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Object apply(Object obj) {
            // Builds a ResultVoice from the local cache entry for fileId; that entry must exist.
            AudioRecordCache cache = AudioCacheDao.queryByFileId(presenter.fileId);
            return cache.createResultVoice();
        }
    }

    /**
     * 重命名
     */
    public static final class RenameObserver extends EmptyListener<Object> {
        private final AstResultPresenter presenter;
        private final String newName;
        private final String oldName;

        public RenameObserver(AstResultPresenter presenter, String newName, String oldName) {
            this.presenter = presenter;
            this.newName = newName;
            this.oldName = oldName;
        }

        @Override
        public void onSuccess(Object obj) {
            ToastUtil2.show("改名成功");
            presenter.view.hideProgress();

            presenter.view.setTitleText(newName);
            // The event carries oldName, unlike the one posted by RenameCallbackObserver.
            EventBus.getDefault().post(new VoiceNameChangedEvent(oldName, presenter.fileId, newName));
        }

        @Override
        public void onError(String error) {
            ToastUtil2.show("改名失败 请检查网络");
            presenter.view.hideProgress();
        }

        @Override
        public void onProgress(Disposable d) {
            presenter.addDisposable(d);
        }
    }
}
