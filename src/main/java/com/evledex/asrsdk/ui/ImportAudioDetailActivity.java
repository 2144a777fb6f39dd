/*
 * Shows an imported recording's transcript as a list of sections above a scrollable waveform, and
 * plays the audio through one MediaPlayer. The user can search, filter, edit, rename, export and
 * submit the text through AudioDetailPresenter. Playback is tracked in lastPosition and
 * currentPosition. togglePlay, stopPlay, skipPlayPosition and the waveform scroll and touch
 * listeners change it, and updatePosition refreshes the play icon, time label, adapter highlight
 * and any open edit dialog. A pause from togglePlay, stopPlay or onStop re-prepares the player
 * without auto start, so the next play resumes by seeking rather than preparing again. For flagged
 * (isFlag) records, play and seek are held to the presenter's startPlayPosition to
 * stopPlayPosition range, while download events and lifecycle callbacks decide when audio is set
 * up and when playback, dialogs and subscriptions are released.
 */
package com.evledex.asrsdk.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixbevio.BaseActivity;
import ixbevio.TitleActivity;
import ixbevio.VoiceConvertPanel;

import com.evledex.asrsdk.bean.ast.AstDownloadEvent;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.widget.AsrWaveView;
import com.evledex.asrsdk.widget.AudioProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import unnamed.AudioDetailPresenter;
import unnamed.DownloadManager;
import unnamed.ConvertIdFunction;
import unnamed.LoadingDisposeConsumer;
import unnamed.PublishSaveEventConsumer;
import unnamed.RemoteDisposeConsumer;
import unnamed.RenameVoiceConsumer;
import unnamed.SaveLocalConsumer;
import unnamed.SaveVoiceListFunction;
import unnamed.SaveVoiceListTask;
import unnamed.SyncDisposeConsumer;
import unnamed.BasePresenter;
import unnamed.Callbacks;
import io.reactivex.disposables.Disposable;
import unnamed.PermissionChecker2;
import unnamed.SearchTextWatcher;
import unnamed.EventBus3;
import unnamed.ExportDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.ActionMenuDialog;
import unnamed.FileUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import unnamed.ImportAudioDetailView;
import unnamed.InputDialog;
import unnamed.MessageDialog;
import unnamed.VoiceResultPopup;
import io.reactivex.Observable;
import unnamed.PcmInfo;
import unnamed.PermissionDialog;
import unnamed.PermissionRequester;
import unnamed.PermissionTips;
import unnamed.RecordReadEvent;
import unnamed.RecordUpdateEvent;
import unnamed.RefreshEvent;
import unnamed.ResColor;
import unnamed.ResDrawable;
import unnamed.ResId;
import unnamed.ResLayout;
import unnamed.ResString;
import unnamed.ResultChangedEvent;
import io.reactivex.schedulers.Schedulers;
import unnamed.SectionEditDialog;
import unnamed.SectionEditedEvent;
import unnamed.SectionHighlightAdapter;
import unnamed.LocalCacheStore;
import unnamed.SpeedIconDialog;
import unnamed.SubmitEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.UploadManager;

/**
 * 导入录音详情页（编辑转写结果、播放音频）
 */
public class ImportAudioDetailActivity extends TitleActivity implements View.OnClickListener, ImportAudioDetailView, Callbacks.DispatchCallback, SectionEditDialog.VoiceFileChecker, PermissionChecker2.PermissionCallbacks {
    /**
     * Key prefix for the per-record word filter switch kept in LocalCacheStore; the full key is prefix
     * plus record id, so record id "42" gives "word_filter_42".
     */
    public static String wordFilterPrefix = "word_filter_";
    /**
     * Word filter switch. Its state is stored per record under wordFilterPrefix, and it is
     * disabled while a search is open, so filtering and search highlights are not changed
     * together.
     */
    public CheckBox switchFilter;
    public TextView tvTip;
    public ImageView btAstSpeed;
    public TextView tvAstSpeed;
    public ImageView btPlayerNext;
    public ExportDialog exportDialog;
    public ImageView btPlayerPrev;
    public Callbacks dispatchDialog;
    public TextView tvSearchNum;
    public View searchIndexView;
    public View rootAstInput;
    public View cancelView;
    public TextView tvSearchResult;
    public ImageView ivSearchPrev;
    public ImageView ivSearchNext;
    public View layoutSwitchFilter;
    public View llSearchAndSwitch;
    public View bottomLl;
    public View llSearchIcon;
    public ImageView searchIconView;
    public TextView tvSearchText;
    public View viewPcmLine;
    public ProgressBar pbDownloadProgress;
    public TextView tvAudioDownloadLoading;
    public TextView tvNavigation;
    public View layoutAudioFileUploadStatus;
    public View rlContent;
    /**
     * List position read from the intent extra "position", defaulting to -1. It is sent back in
     * SubmitEvent and RecordUpdateEvent so the caller can find the row that changed.
     */
    public int position;
    public VoiceResultPopup navigationPopup;
    /**
     * Last upload status passed to onStatusChanged. The value 1 is the one that switches the
     * screen to the transcript content.
     */
    public int uploadStatus;
    /**
     * Open section edit dialog, or null. updatePosition highlights inside it, skipPlayPosition
     * ignores targets outside its range, and it is set to null by EditDismissListener,
     * onSectionSaved and onDestroy.
     */
    public SectionEditDialog sectionDialog;
    public TextView submitText;
    public VoiceConvertPanel uploadController;
    public View renameButton;
    public EditText searchInput;
    /**
     * Record read from the intent in initIntent and shared with the presenter there. Nearly every
     * method reads it, so initIntent must run before initView.
     */
    public ConvertRecordEntity convertRecord;
    /**
     * Created in initView before initAudio uses it, and released and set to null in onDestroy.
     * Between those points, each pause resets and re-prepares the same instance instead of
     * creating a new one.
     */
    public MediaPlayer mediaPlayer;
    public String voicePath;
    /**
     * Fetched lazily from the player on API 23 and above, then reused so each start and each speed
     * change applies playbackSpeed to the same params object.
     */
    public PlaybackParams playbackParams;
    /**
     * Resume and seek point in milliseconds. A value equal to getDuration() marks the end of the
     * clip: togglePlay(boolean, int) then restarts from 0, and skipPlayPosition ignores forward
     * skips.
     */
    public int lastPosition;
    public NestedScrollView scrollView;
    public RecyclerView contentRecycler;
    public TextView tvTime;
    /**
     * Last time passed to updatePosition on its normal path. SectionActionListener saves it before
     * editing so EditDismissListener can return to it.
     */
    public long currentPosition;
    public ImageView btPlay;
    /**
     * Wall-clock time of the last scroll-driven seek, used by initScrollListener to limit seeks to
     * one per 100 ms while stopped.
     */
    public long lastScrollTime;
    public AsrWaveView pcmWaveView;
    public AudioProgressView audioProgressView;
    /**
     * Filter state read from LocalCacheStore in initView. It sets the adapter's initial mode and
     * is passed to each new SectionEditDialog through filterEnabledOf.
     */
    public boolean filterEnabled;
    /**
     * True while a section edit or email export dialog is open. While it is set,
     * onInputLayoutChanged does not open the transcript search bar when the keyboard appears.
     */
    public boolean editing = false;
    public boolean autoUpload = false;
    /**
     * Section list adapter. Its first callback receives a tapped time in ms and plays from it. The
     * second receives a zero-based search index and the total, so index 2 of 7 shows "3/7".
     */
    public SectionHighlightAdapter adapter = new SectionHighlightAdapter(new Function1() {
        @Override
        public final Object invoke(Object o1) {
            // The tapped time is stored and shown first. When stopped, togglePlay starts from it
            // whether or not the player is prepared; while playing, the running player only seeks
            // there.
            Long time = (Long) o1;
            ImportAudioDetailActivity.updateLastPosition(ImportAudioDetailActivity.this, time.intValue());
            ImportAudioDetailActivity activity = ImportAudioDetailActivity.this;
            ImportAudioDetailActivity.updateProgress(activity, activity.lastPosition);
            if (!ImportAudioDetailActivity.this.mediaPlayer.isPlaying()) {
                ImportAudioDetailActivity activity1 = ImportAudioDetailActivity.this;
                activity1.togglePlay(activity1.convertRecord.getVoiceFilePath());
            } else {
                ImportAudioDetailActivity activity1 = ImportAudioDetailActivity.this;
                activity1.mediaPlayer.seekTo(activity1.lastPosition);
            }
            return null;
        }
    }, new Function2() {
        @Override
        public final Object invoke(Object o1, Object o2) {
            Integer index = (Integer) o1;
            Integer total = (Integer) o2;
            ImportAudioDetailActivity.this.tvSearchNum.setText(index.intValue() + 1 + "/" + total);
            return null;
        }
    });
    /**
     * Subtracted in setLastPosition. This class never assigns it a value other than 0, so
     * positions are stored unchanged.
     */
    public int startOffset = 0;
    /**
     * Speed applied whenever playback starts on API 23 and above. It also sets progressInterval in
     * setSpeed.
     */
    public float playbackSpeed = 1.0F;
    public boolean searchActive = false;
    public boolean playerReady = false;
    /**
     * Set only when preparePlayer completes with autoStart false. Once it is true, togglePlay
     * starts by seeking the already prepared player instead of preparing again.
     */
    public boolean prepared = false;
    /**
     * Whether the bottom player panel is shown. onInputLayoutChanged uses it so each keyboard open
     * or close is handled once, even though global layout fires many times.
     */
    public boolean panelVisible = true;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity, the main
     * thread, where the runnables touch views and the player.
     */
    public Handler handler = new Handler();
    public long lastTickTime = 0L;
    public final int baseInterval;
    /**
     * Delay in ms between waveUpdater runs. It starts at 50 for 1.0x and is recomputed in
     * setSpeed.
     */
    public int progressInterval;
    public Runnable progressUpdater;
    public Runnable waveUpdater;
    /**
     * Top offset of each measured section row in pixels. The adapter receives this same list in
     * initView, and layoutListener refills it in place.
     */
    public List<Integer> itemOffsets;
    public List<TextView> sectionTextViews;
    public int scrollIndex;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public String pendingText;
    /**
     * Download flags for the audio and waveform files. onEvent calls initAudio when the second of
     * the two completes.
     */
    public boolean audioDownloaded;
    public boolean waveDownloaded;
    /**
     * Pixel x positions on the waveform of the flagged start and stop times, computed in
     * initFlagRange.
     */
    public int highlightStart;
    public int highlightEnd;
    /**
     * Zero means the duration is not known yet, and getDuration computes it again.
     */
    public int cachedDuration;

    /**
     * The runnables and layout listener built here read mediaPlayer and the views only when they
     * run, so they depend on findView and initView having filled those fields first.
     */
    public ImportAudioDetailActivity() {
        baseInterval = 50;
        progressInterval = 50;
        progressUpdater = new Runnable() {
            @Override
            public final void run() {
                // Re-posts itself every 500 ms while the player is playing. When playback stops
                // the chain ends, and onPrepared or togglePlay post it again after removing any
                // queued copy.
                ImportAudioDetailActivity.updateProgress(ImportAudioDetailActivity.this, mediaPlayer.getCurrentPosition());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(progressUpdater, 500L);
                }
            }
        };
        waveUpdater = new Runnable() {
            @Override
            public final void run() {
                // Scrolls the waveform to position over duration, so 30000 of 120000 ms moves it
                // to a quarter of the wave width. It repeats every progressInterval ms while
                // playing.
                scrollWaveTo((float) mediaPlayer.getCurrentPosition()
                        / ImportAudioDetailActivity.durationOf(ImportAudioDetailActivity.this));
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(waveUpdater, ImportAudioDetailActivity.progressIntervalOf(ImportAudioDetailActivity.this));
                }
            }
        };
        itemOffsets = new ArrayList<>();
        sectionTextViews = new ArrayList<>();
        scrollIndex = 0;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Waits for a layout with nonzero height, then removes itself, so each
                // observeLayout call measures the rows once. Only children currently attached to
                // the recycler are measured.
                if (contentRecycler.getHeight() > 0) {
                    contentRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ImportAudioDetailActivity.itemOffsetsOf(ImportAudioDetailActivity.this).clear();
                    ImportAudioDetailActivity.sectionTextViewsOf(ImportAudioDetailActivity.this).clear();
                    // itemOffsets holds each child's cumulative top. Heights 120, 80 and 100 give
                    // offsets 0, 120 and 200. sectionTextViews is rebuilt alongside it, one entry
                    // per child.
                    int accumulatedHeight = 0;
                    for (int i = 0; i < contentRecycler.getChildCount(); i++) {
                        new StringBuilder("item height--->").append(i).append(":")
                                .append(contentRecycler.getChildAt(i).getHeight());
                        ImportAudioDetailActivity.itemOffsetsOf(ImportAudioDetailActivity.this).add(Integer.valueOf(accumulatedHeight));
                        accumulatedHeight += contentRecycler.getChildAt(i).getHeight();
                        ImportAudioDetailActivity.sectionTextViewsOf(ImportAudioDetailActivity.this)
                                .add(contentRecycler.getChildAt(i).findViewById(ResId.tv_section_content));
                    }
                }
            }
        };
        pendingText = null;
        audioDownloaded = false;
        waveDownloaded = false;
        highlightStart = 0;
        highlightEnd = 0;
        cachedDuration = 0;
    }

    /**
     * Success path of submitAll. It reloads the detail, re-measures the rows and locks the submit
     * text in gray with clicks disabled. It then posts SubmitEvent for this screen's list position
     * and finally RefreshEvent.
     */
    private void onSubmitAllSuccess(String s) {
        ((AudioDetailPresenter) presenter).syncVoiceDetail();
        observeLayout();
        hideLoading();
        submitText.setText("\u5df2\u63d0\u4ea4");
        submitText.setEnabled(false);
        submitText.setTextColor(ContextCompat.getColor(this, ResColor.color_gray_909ab2));
        EventBus.getDefault().post(new SubmitEvent(position, true, true));
        ToastUtil2.showShort("\u63d0\u4ea4\u6210\u529f");
        EventBus.getDefault().post(new RefreshEvent());
    }

    public static int durationOf(ImportAudioDetailActivity activity) {
        return activity.getDuration();
    }

    public static SectionEditDialog setSectionDialog(ImportAudioDetailActivity activity, SectionEditDialog sectionDialog) {
        activity.sectionDialog = sectionDialog;
        return sectionDialog;
    }

    // 根据软键盘是否弹出切换搜索输入框与底部播放栏
    private void onInputLayoutChanged(ValueAnimator animator) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard is taken as open when the visible frame's bottom is more than 200 px above
        // the root view's height.
        if (getWindow().getDecorView().getRootView().getHeight() - rect.bottom > 200) {
            // Each branch acts only when panelVisible changes, so repeated layout passes with the
            // keyboard in the same state do nothing.
            if (panelVisible) {
                panelVisible = false;
                // With a dialog edit in progress, the panel flag still flips but the search bar
                // stays hidden. On close, the else branch will still restore the panel.
                if (editing) {
                    return;
                }
                rootAstInput.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.GONE);
                llSearchAndSwitch.setVisibility(View.GONE);
                llSearchIcon.setVisibility(View.GONE);
                return;
            }
        } else if (!panelVisible) {
            rootAstInput.setVisibility(View.GONE);
            bottomLl.setVisibility(View.VISIBLE);
            llSearchAndSwitch.setVisibility(View.VISIBLE);
            llSearchIcon.setVisibility(View.VISIBLE);
            // Fades bottomLl from alpha 0 to 1 over 300 ms through onBottomAlphaUpdate.
            animator.start();
            panelVisible = true;
            // Closing the keyboard with no search results showing also closes the search UI and
            // clears the input.
            if (!adapter.isSearching()) {
                searchIndexView.setVisibility(View.GONE);
                tvSearchText.setText("\u641c\u7d22");
                adapter.clearSearch();
                searchIconView.setImageResource(ResDrawable.icon_ast_search);
                searchInput.clearFocus();
                resetSearch();
            }
        }
    }

    /**
     * Leaves lastPosition at the full duration. The next togglePlay(false, 0) then restarts from
     * 0, and forward skips do nothing.
     */
    private void onPlayCompleted(MediaPlayer player) {
        clearKeepScreenOn();
        adapter.stopAutoScroll();
        setLastPosition(getDuration());
        mediaPlayer.seekTo(lastPosition);
        updatePosition(lastPosition);
    }

    private void restoreWindowAlpha(WindowManager.LayoutParams params) {
        params.alpha = 1.0F;
        getWindow().setAttributes(params);
    }

    /**
     * Stores the choice under wordFilterPrefix plus the record id, so id "42" writes
     * "word_filter_42". It then passes the choice to the presenter and adapter, with true as the
     * adapter's second argument, where initView passes false.
     */
    private void onFilterChecked(CompoundButton button, boolean checked) {
        ((AudioDetailPresenter) presenter).filterEnabled = checked;
        LocalCacheStore.put(String.format("%s%s", wordFilterPrefix, convertRecord.getId()), checked);
        adapter.setFilterMode(checked, true);
    }

    public static void updateClearIcon(ImageView view, String s) {
        view.setVisibility(TextUtils.isEmpty(s) ? 8 : 0);
    }

    /**
     * Builds the email share request from the chosen contacts. Type is 1 when the stored
     * AstResultActivity filter flag for this record is false, and 0 otherwise; a missing key
     * counts as true. Success and failure are shown in exportDialog.
     */
    private void shareWithEmail(ConvertRecordEntity entity, List list) {
        ShareWithEmail email = new ShareWithEmail();
        email.setShareName(AppUtils.getUserName());
        email.setSourceDataType(2);
        email.setType(!(Boolean) LocalCacheStore.get(String.format("%s%s", AstResultActivity.filterKeyPrefix, entity.getId()), Boolean.TRUE) ? 1 : 0);
        email.setSourceDataId(entity.getId());
        email.setUserId(AppUtils.getUserId());
        email.setDetails(list);
        ((AudioDetailPresenter) presenter).shareByEmail(email, list1 -> onEmailShared(list1), s -> onEmailShareFailed(s));
    }

    /**
     * The loaded detail is shown only if the dispatch dialog still exists and is visible;
     * otherwise it is dropped.
     */
    private void onDispatchDetailLoaded(DispatchDetailBean bean) {
        Dialog dialog = dispatchDialog;
        if (dialog != null && dialog.isShowing()) {
            dispatchDialog.showDetail(bean);
        }
    }

    public static void updateLastPosition(ImportAudioDetailActivity activity, int time) {
        activity.setLastPosition(time);
    }

    public static void updateProgress(ImportAudioDetailActivity activity, long time) {
        activity.updatePosition(time);
    }

    /**
     * Saves one edited section in one of three ways. Flagged records call saveEditedVoice; records
     * whose current voice has editFlag 1 save locally and also call updateEditorVoice; others only
     * save the rebuilt word list locally. An empty input s means delete: the first two send an
     * empty word list, and the last drops the row with getWordListExcept.
     */
    public static void saveSection(ImportAudioDetailActivity activity, String s, List list, SectionBean bean, int index) {
        if (TextUtils.isEmpty(activity.convertRecord.getId())) {
            ToastUtil2.showShort("\u6570\u636e\u5f02\u5e38");
            return;
        }
        activity.showLoading();
        // Loading is already showing, and each path's callbacks hide it again.
        if (activity.convertRecord.isFlag()) {
            List words = TextUtils.isEmpty(s) ? new ArrayList<>() : list;
            ((AudioDetailPresenter) activity.presenter)
                    .saveEditedVoice(activity.adapter.buildVoiceRequest(activity.convertRecord.getAppFileID(), activity.convertRecord.getId(), words),
                    activity.adapter.replaceWordList(index, list), true,
                    s1 -> activity.onFlagSectionSaved(list, bean, index, s1), s1 -> activity.onFlagSaveFailed(s1));
            return;
        }
        if (((AudioDetailPresenter) activity.presenter).currentVoice.getEditFlag() == 1) {
            List words;
            if (TextUtils.isEmpty(s)) {
                words = new ArrayList<>();
            } else {
                words = list;
            }
            AudioDetailPresenter detailPresenter = (AudioDetailPresenter) activity.presenter;
            List<ResultVoice.ResultDtoListBean> results = activity.adapter.replaceWordList(index, words);
            // Observable.just("") is only a trigger. The save runs in SaveEditFunction on the io
            // scheduler, and the result comes back on the main thread. updateEditorVoice below runs
            // without waiting for it.
            Observable.just("").map(new SaveVoiceListFunction(detailPresenter, results))
                    .doOnSubscribe(new RemoteDisposeConsumer(detailPresenter))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PublishSaveEventConsumer(detailPresenter, results));
            ((AudioDetailPresenter) activity.presenter)
                    .updateEditorVoice(activity.adapter.buildVoiceRequest(activity.convertRecord.getAppFileID(), activity.convertRecord.getId(), words),
                    s1 -> activity.onEditSaved(list, bean, index, s1), s1 -> activity.onEditSaveFailed(s1));
            return;
        }
        List<ResultVoice.ResultDtoListBean> results;
        if (TextUtils.isEmpty(s)) {
            results = activity.adapter.getWordListExcept(index);
            // When the only section is deleted, a placeholder word with wp "g" and empty content
            // is saved instead, so the stored list is not empty.
            if (results.isEmpty()) {
                ResultVoice.ResultDtoListBean placeholder = new ResultVoice.ResultDtoListBean();
                placeholder.setWp("g");
                placeholder.setContent("");
                results.add(placeholder);
            }
        } else {
            results = activity.adapter.replaceWordList(index, list);
        }
        AudioDetailPresenter detailPresenter = (AudioDetailPresenter) activity.presenter;
        // onSectionSaved receives the original s, so an empty input removes the row from the
        // adapter rather than applying an edit.
        BasePresenter.SuccessCallback<String> onSuccess = s2 -> activity.onSectionSaved(s, index, list, bean, s2);
        BasePresenter.FailCallback onFail = s1 -> activity.onSectionSaveFailed(s1);
        Observable.just("").map(new SaveVoiceListTask(detailPresenter, results))
                .doOnSubscribe(new SyncDisposeConsumer(detailPresenter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveLocalConsumer(detailPresenter, onSuccess, results, onFail));
    }

    /**
     * Applies a local save to the list: a deletion removes the row and rebuilds the play index,
     * while an edit applies the words to the bean. It then re-measures rows, releases and
     * dismisses the dialog, and rebuilds the presenter's full text so search and export see the
     * change.
     */
    private void onSectionSaved(String s, int index, List list, SectionBean bean, String result) {
        if (TextUtils.isEmpty(s)) {
            adapter.remove(index);
            adapter.buildPlayPosIndex();
        } else {
            SectionEditDialog.applyEdit(list, bean);
            adapter.notifyItemChanged(index);
        }
        observeLayout();
        // release runs before dismiss, and dismiss fires EditDismissListener, which resets editing
        // and restores the playback time saved before editing.
        SectionEditDialog sectionDialog = this.sectionDialog;
        if (sectionDialog != null) {
            sectionDialog.release();
            if (this.sectionDialog.isShowing()) {
                this.sectionDialog.dismiss();
            }
            this.sectionDialog = null;
        }
        editing = false;
        hideLoading();
        ((AudioDetailPresenter) presenter).buildFullText(adapter.getData());
    }

    private void onEmailSearchResult(String s, List list) {
        exportDialog.showSearchResult(list, s);
    }

    /**
     * Success path for records with editFlag 1. Dismissing fires EditDismissListener, and
     * SectionEditedEvent carries the id, file id, title and the joined words.
     */
    private void onEditSaved(List list, SectionBean bean, int index, String s) {
        SectionEditDialog.applyEdit(list, bean);
        adapter.notifyItemChanged(index);
        observeLayout();
        sectionDialog.dismiss();
        hideLoading();
        ToastUtil2.showShort("\u4fdd\u5b58\u6210\u529f");
        EventBus.getDefault().post(new SectionEditedEvent(convertRecord.getId(), convertRecord.getAppFileID(), getTitleText(), AppUtils.joinWords(list)));
        ((AudioDetailPresenter) presenter).buildFullText(adapter.getData());
    }

    /**
     * With autoStart false, this only marks the player as ready for a later togglePlay. With
     * autoStart true, it restarts both runnables after removing queued copies, so neither runs
     * twice, then seeks to lastPosition.
     */
    private void onPrepared(boolean autoStart, MediaPlayer player) {
        if (!autoStart) {
            prepared = true;
            return;
        }
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(waveUpdater);
        handler.post(progressUpdater);
        handler.post(waveUpdater);
        mediaPlayer.seekTo(lastPosition);
        // On API 23 and above, playback is driven through setPlaybackParams with the saved speed
        // and start() is not called. Below 23, speed is not applied and start() is called.
        if (Build.VERSION.SDK_INT >= 23) {
            if (playbackParams == null) {
                playbackParams = mediaPlayer.getPlaybackParams();
            }
            playbackParams.setSpeed(playbackSpeed);
            mediaPlayer.setPlaybackParams(playbackParams);
            return;
        }
        mediaPlayer.start();
    }

    /**
     * Handles the keyboard search action (EditorInfo.IME_ACTION_SEARCH, id 3) and returns true for
     * it, including the toast-only cases. Any other action returns false and is left to the
     * default handling.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 3) {
            String keyword = view.getText().toString().trim();
            String message;
            // An empty trimmed keyword, an empty full text, or a keyword absent from the full text
            // each end with a toast. Only a match disables the filter switch, shows the index bar
            // and runs the adapter search.
            if (TextUtils.isEmpty(keyword)) {
                message = "\u641c\u7d22\u7684\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a";
            } else {
                String fullText = ((AudioDetailPresenter) presenter).getFullText();
                if (!fullText.isEmpty()) {
                    if (fullText.contains(keyword)) {
                        AppUtils.hideKeyboard(this, searchInput);
                        switchFilter.setEnabled(false);
                        searchIndexView.setVisibility(View.VISIBLE);
                        // Clearing first lets a new keyword replace the previous search's
                        // highlights.
                        if (adapter.isSearching()) {
                            adapter.clearSearch();
                        }
                        adapter.search(keyword);
                        ToastUtil2.showWithGravity(String.format("\u672c\u6b21\u641c\u7d22\u5171 %d \u6761\u7ed3\u679c",
                                Integer.valueOf(adapter.getKeywordCount())), 17);
                    } else {
                        resetSearch();
                        ToastUtil2.showShort("\u6ca1\u6709\u641c\u7d22\u5230\u7ed3\u679c");
                        adapter.clearSearch();
                        AppUtils.hideKeyboard(this, searchInput);
                    }
                    return true;
                }
                message = "\u6682\u65e0\u53ef\u4f9b\u641c\u7d22\u7684\u6587\u5b57";
            }
            ToastUtil2.showShort(message);
            return true;
        }
        return false;
    }

    /**
     * Ids match the items built in showExportMenu. 264 copies the full text, 265 writes and shares
     * a TXT file, 266 and 268 call exportWordFile with false and true, and 267 opens the email
     * export dialog. Every choice is tracked with code "6", and the click is always reported as
     * consumed.
     */
    private boolean onExportItemClick(ConvertRecordEntity entity, IconItem item) {
        switch (item.getId()) {
            case 264:
                AppUtils.copyText(context, ((AudioDetailPresenter) this.presenter).getFullText());
                ToastUtil2.showShort("\u5185\u5bb9\u5df2\u590d\u5236\u5230\u526a\u5207\u677f");
                break;
            case 265:
                shareFile(FileUtils.saveTxt(AppUtils.getSafeFileName(entity.getVoiceName()), ((AudioDetailPresenter) this.presenter).getFullText()));
                break;
            case 266:
                showProgress("\u6b63\u5728\u751f\u6210word\u6587\u4ef6");
                ((AudioDetailPresenter) this.presenter).exportWordFile(entity, false);
                break;
            case 267:
                {
                    (exportDialog = new ExportDialog(this, s -> searchEmailContacts(s), list -> shareWithEmail(entity, list))).show();
                    // editing stays true while the export dialog is open, so typing in its contact
                    // search does not open the transcript search bar; the dismiss listener clears
                    // it.
                    editing = true;
                    exportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface di) {
                            ImportAudioDetailActivity.setEditing(ImportAudioDetailActivity.this, false);
                        }
                    });
                    AudioDetailPresenter detailPresenter = (AudioDetailPresenter) this.presenter;
                    BasePresenter.SuccessCallback<List<ContactUserEntity>> onSuccess = list -> showEmailHistory(list);
                    BasePresenter.FailCallback onFail = ToastUtil2::showShort;
                    detailPresenter.fetchContactList(onSuccess);
                    break;
                }
            case 268:
                showProgress("\u6b63\u5728\u751f\u6210word\u6587\u4ef6");
                ((AudioDetailPresenter) this.presenter).exportWordFile(entity, true);
                break;
            default:
                break;
        }
        EventBus3.track(entity.getId(), "6");
        return true;
    }

    /**
     * Confirm action of the storage permission dialog. Request code 102 is the one matched in
     * onPermissionsGranted and onPermissionsDenied.
     */
    private void requestStoragePermission(View view) {
        PermissionTips.setPermissionName(ResString.sdcard);
        PermissionRequester.request(this, 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    private void showEmailHistory(List list) {
        exportDialog.showContacts(list);
    }

    public static boolean setEditing(ImportAudioDetailActivity activity, boolean editing) {
        activity.editing = editing;
        return editing;
    }

    private void onSearchNextClick(View view) {
        adapter.moveSearchIndex(true);
    }

    public static int progressIntervalOf(ImportAudioDetailActivity activity) {
        return activity.progressInterval;
    }

    private void onSearchPrevClick(View view) {
        adapter.moveSearchIndex(false);
    }

    public static long setLastScrollTime(ImportAudioDetailActivity activity, long lastScrollTime) {
        activity.lastScrollTime = lastScrollTime;
        return lastScrollTime;
    }

    private void onEmailShared(List list) {
        exportDialog.showShareSuccess(list);
    }

    private void onBottomAlphaUpdate(ValueAnimator animator) {
        bottomLl.setAlpha((Float) animator.getAnimatedValue());
    }

    /**
     * Prepared listener set by initMusic. It shows the time for -1, which displays as 0 s, and
     * records the path. It does not set prepared, so the first togglePlay prepares again through
     * preparePlayer.
     */
    private void onMusicPrepared(MediaPlayer player) {
        updatePosition(-1L);
        voicePath = convertRecord.getVoiceFilePath();
    }

    /**
     * Success path for flagged records, after saveEditedVoice. It applies the words, dismisses the
     * dialog, which fires EditDismissListener, and rebuilds the full text.
     */
    private void onFlagSectionSaved(List list, SectionBean bean, int index, String s) {
        SectionEditDialog.applyEdit(list, bean);
        adapter.notifyItemChanged(index);
        observeLayout();
        sectionDialog.dismiss();
        hideLoading();
        EventBus.getDefault().post(new SectionEditedEvent(convertRecord.getId(), convertRecord.getAppFileID(), getTitleText(), AppUtils.joinWords(list)));
        ToastUtil2.showShort("\u4fdd\u5b58\u6210\u529f");
        ((AudioDetailPresenter) presenter).buildFullText(adapter.getData());
    }

    private boolean onSpeedSelected(SpeedIconItem item) {
        setSpeed(item);
        return true;
    }

    public static List itemOffsetsOf(ImportAudioDetailActivity activity) {
        return activity.itemOffsets;
    }

    /**
     * Sends every section through buildRequestForAll with a null word list and false, where
     * saveSection passes a list and true. A record without an id stops at a toast before loading
     * is shown.
     */
    public static void submitAll(ImportAudioDetailActivity activity) {
        if (TextUtils.isEmpty(activity.convertRecord.getId())) {
            ToastUtil2.showShort("\u6570\u636e\u5f02\u5e38");
            return;
        }
        activity.showLoading();
        ((AudioDetailPresenter) activity.presenter)
                .saveEditedVoice(activity.adapter.buildRequestForAll(activity.convertRecord.getAppFileID(), activity.convertRecord.getId()), null, false,
                s -> activity.onSubmitAllSuccess(s), s -> activity.onSubmitAllFailed(s));
    }

    /**
     * Scrolls the outer NestedScrollView to the row's top. A row with no attached view returns
     * null from findViewByPosition and is not scrolled to, but the popup is still dismissed.
     */
    private void scrollToSection(int index) {
        RecyclerView.LayoutManager layoutManager = contentRecycler.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        View view = layoutManager.findViewByPosition(index);
        if (view != null) {
            scrollView.smoothScrollTo(0, view.getTop());
        }
        PopupWindow popup = this.navigationPopup;
        if (popup != null && popup.isShowing()) {
            this.navigationPopup.dismiss();
        }
    }

    /**
     * Validator for the rename dialog. It returns false with a toast for an empty name or one
     * longer than 24 characters (24 passes, 25 fails), and returns true once the rename has
     * started.
     */
    private boolean rename(String name) {
        int messageRes;
        if (TextUtils.isEmpty(name)) {
            messageRes = ResString.please_input_a_new_file_name;
        } else {
            if (name.length() <= 24) {
                showLoading();
                AudioDetailPresenter detailPresenter = (AudioDetailPresenter) this.presenter;
                String id = convertRecord.getId();
                // A record without an id first runs ConvertIdFunction on the io scheduler, and
                // RenameVoiceConsumer completes the rename; a record with an id is renamed
                // remotely at once.
                if (TextUtils.isEmpty(id)) {
                    Observable.just(1).map(new ConvertIdFunction(detailPresenter, name))
                            .doOnSubscribe(new LoadingDisposeConsumer(detailPresenter))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new RenameVoiceConsumer(detailPresenter, name));
                } else {
                    detailPresenter.renameVoiceRemote(id, name);
                }
                EventBus3.track(convertRecord.getId(), "4");
                return true;
            }
            messageRes = ResString.please_input_a_file_name_not_more_than_24_char;
        }
        ToastUtil2.showRes(messageRes);
        return false;
    }

    public static List sectionTextViewsOf(ImportAudioDetailActivity activity) {
        return activity.sectionTextViews;
    }

    public static long lastScrollTimeOf(ImportAudioDetailActivity activity) {
        return activity.lastScrollTime;
    }

    public static SectionHighlightAdapter adapterOf(ImportAudioDetailActivity activity) {
        return activity.adapter;
    }

    public static long currentPositionOf(ImportAudioDetailActivity activity) {
        return activity.currentPosition;
    }

    private void onSectionSaveFailed(String s) {
        hideLoading();
        ToastUtil2.showShort(s);
    }

    // 按波形的滚动位置换算播放时间并跳转
    public static void seekToScrollPosition(ImportAudioDetailActivity activity) {
        int scrollX = activity.audioProgressView.getScrollX();
        // A negative scroll position is treated as 0, the start of the clip.
        int offset = scrollX < 0 ? 0 : scrollX;
        int duration = activity.getDuration();
        double scrolled = offset;
        double width = activity.pcmWaveView.getWidth();
        double total = duration;
        // Pixel offset over wave width gives the time. For example, 150 px of a 600 px wave on a
        // 120000 ms clip gives 30000 ms.
        int time = (int) (scrolled / width * total);
        // For flagged records, a time before the start or after the stop sets lastPosition to
        // startPlayPosition and returns without seeking or refreshing the label.
        if (activity.convertRecord.isFlag()) {
            BasePresenter presenter = activity.presenter;
            if (time < ((AudioDetailPresenter) presenter).startPlayPosition) {
                activity.setLastPosition(((AudioDetailPresenter) presenter).startPlayPosition);
                return;
            }
            if (time > ((AudioDetailPresenter) presenter).stopPlayPosition) {
                activity.setLastPosition(((AudioDetailPresenter) presenter).startPlayPosition);
                return;
            }
        }
        activity.setLastPosition(time);
        // While playing, the player seeks at once. When stopped, only lastPosition moves, and
        // togglePlay seeks to it at the next start.
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.seekTo(time);
        }
        activity.updatePosition(time);
    }

    public static void onDispatchDetailFailed(String s) {
        ToastUtil2.showShort("\u83b7\u53d6\u5206\u6d3e\u4efb\u52a1\u5217\u8868\u5931\u8d25\uff1a".concat(String.valueOf(s)));
    }

    private void onEditSaveFailed(String s) {
        ToastUtil2.showShort(s);
        hideLoading();
    }

    public static boolean filterEnabledOf(ImportAudioDetailActivity activity) {
        return activity.filterEnabled;
    }

    public static SectionEditDialog sectionDialogOf(ImportAudioDetailActivity activity) {
        return activity.sectionDialog;
    }

    private void onFlagSaveFailed(String s) {
        ToastUtil2.showShort(s);
        hideLoading();
    }

    private void onEmailShareFailed(String s) {
        exportDialog.showShareError(s);
    }

    public static BasePresenter presenterForConfirm(ImportAudioDetailActivity activity) {
        return activity.presenter;
    }

    private void searchEmailContacts(String s) {
        exportDialog.showSearching();
        ((AudioDetailPresenter) presenter).fetchContacts(s, list -> onEmailSearchResult(s, list), s1 -> onEmailSearchFailed(s1));
    }

    public static BasePresenter presenterForReject(ImportAudioDetailActivity activity) {
        return activity.presenter;
    }

    private void onEmailSearchFailed(String s) {
        exportDialog.showSearchError(s);
    }

    public static BasePresenter presenterForRejectResult(ImportAudioDetailActivity activity) {
        return activity.presenter;
    }

    private void onSubmitAllFailed(String s) {
        ToastUtil2.showShort(s);
        hideLoading();
    }

    private void replay() {
        togglePlay(convertRecord.getVoiceFilePath());
    }

    public static BasePresenter presenterForConfirmResult(ImportAudioDetailActivity activity) {
        return activity.presenter;
    }

    @Override
    public final int getLayoutId() {
        return ResLayout.activity_import_audio_detail;
    }

    @Override
    public final void setSpeed(SpeedIconItem item) {
        playbackSpeed = (Float) item.getValue();
        tvAstSpeed.setText(item.getName());
        if (mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= 23) {
            if (playbackParams == null) {
                playbackParams = mediaPlayer.getPlaybackParams();
            }
            playbackParams.setSpeed(playbackSpeed);
            mediaPlayer.setPlaybackParams(playbackParams);
        }
        // Keeps waveform refresh in step with speed. For example, 2.0x gives 25 ms, 1.25x gives 40
        // ms and 0.5x gives 100 ms.
        progressInterval = (int) (50.0F / playbackSpeed);
    }

    @Override
    public final BasePresenter createPresenter() {
        return new AudioDetailPresenter(this);
    }

    /**
     * progress is a fraction of the wave width, so 0.5 on an 800 px wave scrolls to x 400.
     */
    public final void scrollWaveTo(double progress) {
        double width = pcmWaveView.getWidth();
        double offset = width * progress;
        AudioProgressView progressView = this.audioProgressView;
        // Skipped while the user is touching the progress view, so playback updates do not move
        // the waveform under the finger.
        if (!progressView.isTouching) {
            progressView.scrollTo((int) offset, 0);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == 102) {
            checkPermissionDenied(this, list);
        }
    }

    /**
     * Reloads the player from the record's file and prepares it asynchronously. An IOException
     * from setDataSource is only printed, and it leaves the player reset.
     */
    public final void initMusic() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(convertRecord.getVoiceFilePath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(player -> onMusicPrepared(player));
        } catch (IOException e) {
            e.printStackTrace();
            "initMusic:".concat(String.valueOf(e));
        }
    }

    /**
     * Permissions are checked again before the export menu opens, even after a grant for request
     * 102.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 102 && PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
            exportText();
        }
    }

    /**
     * Flagged records hide share and navigation and show the submit text: gray with no click
     * listener once submitted, blue and clickable otherwise. Other records hide submit, show share
     * only when the adapter has rows, and show navigation only when navigationFlag is 1.
     */
    public final void updateTitleActions(boolean submitted, int navigationFlag) {
        if (convertRecord.isFlag()) {
            rightMoreView.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
            if (submitted) {
                submitText.setText("\u5df2\u63d0\u4ea4");
                submitText.setTextColor(ContextCompat.getColor(this, ResColor.color_gray_909ab2));
            } else {
                submitText.setTextColor(ContextCompat.getColor(this, ResColor.color_blue_7FFF));
                submitText.setText("\u5168\u6587\u63d0\u4ea4");
                submitText.setOnClickListener(this);
            }
            tvNavigation.setVisibility(View.GONE);
            return;
        }
        rightMoreView.setImageResource(ResDrawable.ic_share_blue);
        if (adapter.getData().isEmpty()) {
            rightMoreView.setVisibility(View.GONE);
        } else {
            rightMoreView.setVisibility(View.VISIBLE);
        }
        submitText.setVisibility(View.GONE);
        rightMoreView.setOnClickListener(this);
        if (navigationFlag == 1) {
            tvNavigation.setVisibility(View.VISIBLE);
            tvNavigation.setOnClickListener(this);
            return;
        }
        tvNavigation.setVisibility(View.GONE);
    }

    /**
     * Resets and asynchronously prepares the path, and onPrepared decides whether to start. Pauses
     * call this with false, which sets prepared so the next play can resume by seeking.
     */
    public final void preparePlayer(String voicePath, boolean autoStart) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(voicePath);
        this.voicePath = voicePath;
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnPreparedListener(player -> onPrepared(autoStart, player));
    }

    /**
     * Refreshes the display for a time in ms. For flagged records, reaching stopPlayPosition shows
     * the play icon and the time, then stops playback, skipping the currentPosition, adapter and
     * dialog updates below.
     */
    public final void updatePosition(long time) {
        if (convertRecord.isFlag() && time >= ((AudioDetailPresenter) presenter).stopPlayPosition) {
            ImageView playView;
            int playIcon;
            if (!convertRecord.voiceExists()) {
                playView = this.btPlay;
                playIcon = ResDrawable.ic_record_can_not_play;
            } else {
                playView = this.btPlay;
                playIcon = ResDrawable.ic_record_play;
            }
            playView.setImageResource(playIcon);
            // Both sides use integer division. For example, 65000 of 180000 ms formats 65 and 180
            // seconds, and the -1 passed by initAudio shows as 0.
            tvTime.setText(AppUtils.formatTime(time / 1000L) + " / " + AppUtils.formatTime(getDuration() / 1000));
            stopPlay();
            return;
        }
        ImageView playView;
        int playIcon;
        if (!convertRecord.voiceExists()) {
            playView = this.btPlay;
            playIcon = ResDrawable.ic_record_can_not_play;
        } else {
            playView = this.btPlay;
            playIcon = mediaPlayer.isPlaying() ? ResDrawable.ic_record_pause : ResDrawable.ic_record_play;
        }
        playView.setImageResource(playIcon);
        tvTime.setText(AppUtils.formatTime(time / 1000L) + " / " + AppUtils.formatTime(getDuration() / 1000));
        // currentPosition changes only on this normal path, so it keeps the last time shown before
        // a flagged stop.
        this.currentPosition = time;
        adapter.updatePlayPosition(time);
        SectionEditDialog dialog = this.sectionDialog;
        // When the edit dialog follows playback, times inside its section are highlighted there.
        // The first time outside the section pauses and resets the dialog's playback and stops the
        // player.
        if (dialog != null && dialog.playbackSynced && dialog.isShowing()) {
            if (this.sectionDialog.isPositionInRange((int) time)) {
                this.sectionDialog.highlightPosition(time);
                return;
            }
            SectionEditDialog dialog1 = this.sectionDialog;
            if (dialog1.playbackSynced) {
                dialog1.pausePlayback();
                this.sectionDialog.resetPlayback();
                stopPlay();
            }
        }
    }

    @Override
    public final void onUpdateTimeChanged(String s) {
        convertRecord.setUpdateTime(s);
    }

    // 快进或快退 5 秒
    @Override
    public final void skipPlayPosition(boolean forward) {
        // For flagged records, a forward skip does nothing at or past the stop position, or at the
        // end of the clip.
        if (convertRecord.isFlag() && forward) {
            int lastPosition = this.lastPosition;
            if (lastPosition >= ((AudioDetailPresenter) this.presenter).stopPlayPosition || lastPosition == getDuration()) {
                return;
            }
        }
        if (forward && this.lastPosition == getDuration()) {
            return;
        }
        int target;
        // A running player is the source of the current time; otherwise lastPosition is.
        if (mediaPlayer.isPlaying()) {
            target = mediaPlayer.getCurrentPosition();
        } else {
            target = this.lastPosition;
        }
        // Clamped to the clip. For example, 178000 on a 180000 ms clip skips forward to 180000,
        // and 3000 skips back to 0.
        if (forward) {
            target += 5000;
            if (target >= getDuration()) {
                target = getDuration();
            }
        } else {
            target -= 5000;
            if (target < 0) {
                target = 0;
            }
        }
        // With an edit dialog open, targets outside its section are ignored. Targets in range
        // notify the dialog through onSeek before the seek.
        SectionEditDialog dialog = this.sectionDialog;
        if (dialog != null) {
            if (!dialog.isPositionInRange(target)) {
                return;
            }
            this.sectionDialog.onSeek();
        }
        // Flagged targets outside the start and stop range are ignored rather than clamped.
        if (convertRecord.isFlag()) {
            if (target < ((AudioDetailPresenter) presenter).startPlayPosition || target > ((AudioDetailPresenter) presenter).stopPlayPosition) {
                return;
            }
        }
        setLastPosition(target);
        mediaPlayer.seekTo(target);
        scrollWaveTo((float) target / getDuration());
        updatePosition(target);
        // A skip while stopped also starts playback from the new target.
        if (!mediaPlayer.isPlaying()) {
            togglePlay(convertRecord.getVoiceFilePath());
        }
    }

    /**
     * Status 1 loads and shows the transcript and posts RefreshEvent so other screens reload.
     */
    @Override
    public final void onStatusChanged(int uploadStatus) {
        this.uploadStatus = uploadStatus;
        if (uploadStatus == 1) {
            showContent();
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Wires the screen after findView has found the views and initIntent has set convertRecord. A
     * record with voice status 1 shows its content at once; other statuses show the upload panel
     * and pass the status to VoiceConvertPanel.
     */
    @Override
    public final void initView() {
        // Nested scrolling is disabled so the outer NestedScrollView handles the list's scrolling;
        // the adapter and scrollToSection scroll that view using itemOffsets.
        contentRecycler.setNestedScrollingEnabled(false);
        // The adapter receives the same list objects that layoutListener refills, so it sees the
        // new offsets without being handed them again.
        adapter.setScrollViews(scrollView, itemOffsets, sectionTextViews);
        observeLayout();
        adapter.bindToRecyclerView(contentRecycler);
        adapter.onItemChildClickListener = new SectionActionListener(this);
        // The default title bar is replaced with layout_ast_title2 at index 0, reusing the old
        // layout params. The lookups on titleLayout below depend on this swap.
        rootView.removeView(titleLayout);
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        View view = titleLayout = LayoutInflater.from(context).inflate(ResLayout.layout_ast_title2, null, false);
        rootView.addView(view, 0, layoutParams);
        titleView = (TextView) titleLayout.findViewById(ResId.tvTitle);
        backView = titleLayout.findViewById(ResId.ivBack);
        renameButton = titleLayout.findViewById(ResId.bt_rename);
        searchInput = (EditText) findViewById(ResId.et_ast_input);
        rootAstInput = findViewById(ResId.root_ast_input);
        View titleBarView = titleLayout;
        int tvCancel = ResId.tv_cancel;
        cancelView = titleBarView.findViewById(tvCancel);
        rightMoreView = (ImageView) titleLayout.findViewById(ResId.ivRightMore);
        submitText = (TextView) titleLayout.findViewById(ResId.tv_submit);
        renameButton.setOnClickListener(this);
        // Proofreader records hide the rename button (8 is View.GONE and 0 is View.VISIBLE).
        renameButton.setVisibility(convertRecord.isProofreader() ? 8 : 0);
        backView.setOnClickListener(this);
        btPlayerNext.setOnClickListener(this);
        btPlayerPrev.setOnClickListener(this);
        findViewById(tvCancel).setOnClickListener(this);
        ImageView clearView = (ImageView) findViewById(ResId.iv_ast_clear);
        clearView.setOnClickListener(this);
        SearchTextWatcher.watch(searchInput, s -> updateClearIcon(clearView, s));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(animation -> onBottomAlphaUpdate(animation));
        animator.setDuration(300L);
        searchInput.setOnEditorActionListener((textView, actionId, event) -> onSearchAction(textView, actionId, event));
        // Keyboard open and close are detected through global layout changes on the search input,
        // and one animator instance is reused for each fade-in.
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> onInputLayoutChanged(animator));
        ivSearchPrev.setOnClickListener(v -> onSearchPrevClick(v));
        ivSearchNext.setOnClickListener(v -> onSearchNextClick(v));
        setTitle(convertRecord.getVoiceName());
        ((AudioDetailPresenter) presenter).voiceId = convertRecord.getId();
        ((AudioDetailPresenter) presenter).appFileId = convertRecord.getAppFileID();
        // The player must exist before initAudio, which calls initMusic and readDuration.
        mediaPlayer = new MediaPlayer();
        initAudio();
        this.audioProgressView.setOnTouchListener(new TouchListener(this));
        switchFilter.setOnCheckedChangeListener((button, checked) -> onFilterChecked(button, checked));
        // Defaults to true, so a record with no stored choice starts filtered. The adapter mode is
        // set before the switch, so that first setFilterMode call uses false as its second
        // argument.
        boolean enabled = filterEnabled = (Boolean) LocalCacheStore.get(String.format("%s%s", wordFilterPrefix, convertRecord.getId()), Boolean.TRUE);
        adapter.setFilterMode(enabled, false);
        switchFilter.setChecked(filterEnabled);
        btAstSpeed.setOnClickListener(this);
        initScrollListener();
        // A new record posts RecordReadEvent and is marked read through the presenter. finish also
        // clears its new flag before posting RecordUpdateEvent.
        if (convertRecord.getIsNew()) {
            EventBus.getDefault().post(new RecordReadEvent(convertRecord.getAppFileID(), convertRecord.getId()));
            ((AudioDetailPresenter) presenter).markAsRead();
        }
        (uploadController = new VoiceConvertPanel(layoutAudioFileUploadStatus, this, convertRecord, this)).setSyncRequested(autoUpload);
        if (convertRecord.getVoiceStatus() == 1) {
            showContent();
            return;
        }
        layoutAudioFileUploadStatus.setVisibility(View.VISIBLE);
        rlContent.setVisibility(View.GONE);
        uploadController.changeAudioStatus(convertRecord.getVoiceStatus());
    }

    /**
     * Keeps the record and the presenter's voiceId in step; rename, saving and submit read the
     * record's id.
     */
    @Override
    public final void onRecordIdChanged(String s) {
        convertRecord.setId(s);
        ((AudioDetailPresenter) presenter).voiceId = s;
    }

    @Override
    public void onDispatchClick() {
        ((AudioDetailPresenter) presenter).fetchDispatchDetail(convertRecord.getId(), "1", bean -> onDispatchDetailLoaded(bean), s -> onDispatchDetailFailed(s));
    }

    public final String getTitleText() {
        return titleView.getText().toString();
    }

    /**
     * Stores time minus startOffset. With startOffset at 0, 45000 is stored as 45000.
     * togglePlay(boolean, int) writes lastPosition directly for its flag clamp, without this
     * subtraction.
     */
    public final void setLastPosition(int time) {
        lastPosition = time - startOffset;
        new StringBuilder("lastPosition:").append(lastPosition);
    }

    @Override
    public void parseParams() {
        initIntent();
    }

    @Override
    public void initData() {
        initView();
    }

    @Override
    public final void initIntent() {
        // Expects the extras bundle to carry a serializable record under "activity_data".
        // automaticUpload defaults to false and is later passed to
        // VoiceConvertPanel.setSyncRequested.
        convertRecord = (ConvertRecordEntity) getIntent().getExtras().getSerializable("activity_data");
        position = getIntent().getIntExtra("position", -1);
        autoUpload = getIntent().getBooleanExtra("automaticUpload", false);
        ((AudioDetailPresenter) presenter).convertRecord = convertRecord;
    }

    /**
     * The margin work is posted so it runs after the progress view has a width. A width still 0 at
     * that point leaves the layout params unchanged.
     */
    public final void setWaveData(PcmInfo pcmInfo) {
        pcmWaveView.setData(pcmInfo);
        audioProgressView.post(new Runnable() {
            @Override
            public final void run() {
                if (audioProgressView.getWidth() != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pcmWaveView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(-1, -1);
                    }
                    // 波形左右各留出半个进度区宽度，使起止点能滚动到中线
                    layoutParams.rightMargin = layoutParams.leftMargin = audioProgressView.getWidth() / 2;
                    pcmWaveView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * super runs first so the base title views exist before the views below are found.
     */
    @Override
    public void findView(View view) {
        super.findView(view);
        scrollView = (NestedScrollView) findViewById(ResId.nested_scroll_view);
        contentRecycler = (RecyclerView) findViewById(ResId.rv_content);
        tvTip = (TextView) findViewById(ResId.tvTip);
        audioProgressView = (AudioProgressView) findViewById(ResId.layout_pcm_wave);
        tvTime = (TextView) findViewById(ResId.tv_time);
        btPlay = (ImageView) findViewById(ResId.bt_play);
        pcmWaveView = (AsrWaveView) findViewById(ResId.pcm_wave_view);
        switchFilter = (CheckBox) findViewById(ResId.switch_filter);
        btAstSpeed = (ImageView) findViewById(ResId.bt_ast_speed);
        tvAstSpeed = (TextView) findViewById(ResId.tv_ast_speed);
        btPlayerNext = (ImageView) findViewById(ResId.bt_player_next);
        btPlayerPrev = (ImageView) findViewById(ResId.bt_player_prev);
        tvSearchNum = (TextView) findViewById(ResId.tv_search_num);
        searchIndexView = findViewById(ResId.searchIndexView);
        tvSearchResult = (TextView) findViewById(ResId.tv_search_result);
        ivSearchPrev = (ImageView) findViewById(ResId.iv_search_prev);
        ivSearchNext = (ImageView) findViewById(ResId.iv_search_next);
        layoutSwitchFilter = findViewById(ResId.layout_switch_filter);
        llSearchIcon = findViewById(ResId.ll_search_icon);
        searchIconView = (ImageView) findViewById(ResId.iv_search_icon);
        tvSearchText = (TextView) findViewById(ResId.tvSearchText);
        viewPcmLine = findViewById(ResId.view_pcm_line);
        int pbDownloadProgressId = ResId.pb_download_progress;
        pbDownloadProgress = (ProgressBar) findViewById(pbDownloadProgressId);
        int tvNavigationId = ResId.tv_navigation;
        tvNavigation = (TextView) findViewById(tvNavigationId);
        int tvAudioDownloadLoadingId = ResId.tv_audio_download_loading;
        tvAudioDownloadLoading = (TextView) findViewById(tvAudioDownloadLoadingId);
        bottomLl = findViewById(ResId.bottom_ll);
        llSearchAndSwitch = findViewById(ResId.ll_search_and_switch);
        layoutAudioFileUploadStatus = findViewById(ResId.layoutAutdioFileUploadStatus);
        rlContent = findViewById(ResId.rl_content);
        tvNavigation = (TextView) findViewById(tvNavigationId);
        tvAudioDownloadLoading = (TextView) findViewById(tvAudioDownloadLoadingId);
        pbDownloadProgress = (ProgressBar) findViewById(pbDownloadProgressId);
        llSearchIcon.setOnClickListener(this);
        btPlay.setOnClickListener(this);
    }

    /**
     * Before closing, cancels the upload task whose id parses from the record id, if any, and
     * stops the controller's 100001 message and retry runnable. It then unregisters the
     * controller's network receiver, clears the record's new flag and posts RecordUpdateEvent with
     * the list position.
     */
    @Override
    public void finish() {
        Log.d("TAG", "finish: ---->AstUpdateItemUploadStatusEvent");
        VoiceConvertPanel uploadController = this.uploadController;
        CharSequence id = uploadController.getConvertRecordEntity().getId();
        if (id != null && id.length() != 0) {
            String recordId = uploadController.getConvertRecordEntity().getId();
            Long taskId = UploadManager.INSTANCE.parseRecordId(recordId);
            if (taskId != null) {
                long longValue = taskId;
                Log.d("TAG_Controller", "cancelTask: ---->\u53d6\u6d88\u4e0a\u4f20");
                UploadManager.INSTANCE.cancelTask(longValue);
            }
        }
        uploadController.getHandler().removeMessages(100001);
        uploadController.getMainHandler().removeCallbacks(uploadController.getRetryRunnable());
        BroadcastReceiver receiver = uploadController.getNetworkReceiver();
        if (receiver != null) {
            uploadController.getActivity().unregisterReceiver(receiver);
        }
        convertRecord.setIsNew(false);
        EventBus.getDefault().post(new RecordUpdateEvent(position, convertRecord));
        super.finish();
    }

    /**
     * Toggles playback of path. A path that is not a file stops both runnables and shows a toast
     * without touching the player.
     */
    public final void togglePlay(String path) {
        if (!new File(path).isFile()) {
            handler.removeCallbacks(progressUpdater);
            handler.removeCallbacks(waveUpdater);
            ToastUtil2.showShort("\u97f3\u9891\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        try {
            // Pausing saves the position, stops the player, refreshes the label and stops the
            // runnables and auto scroll. It then re-prepares without auto start so the next call
            // can resume.
            if (mediaPlayer.isPlaying()) {
                setLastPosition(mediaPlayer.getCurrentPosition());
                mediaPlayer.stop();
                updatePosition(lastPosition);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(waveUpdater);
                clearKeepScreenOn();
                adapter.stopAutoScroll();
                preparePlayer(path, false);
                return;
            }
            // The screen is kept on until playback stops or completes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            adapter.startAutoScroll();
            // Starting needs a prepare with auto start when the player is not prepared. Otherwise
            // it restarts the runnables, seeks to lastPosition and starts at once, as onPrepared
            // does.
            if (!prepared) {
                preparePlayer(path, true);
            } else {
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(waveUpdater);
                handler.post(progressUpdater);
                handler.post(waveUpdater);
                mediaPlayer.seekTo(lastPosition);
                if (Build.VERSION.SDK_INT >= 23) {
                    if (playbackParams == null) {
                        playbackParams = mediaPlayer.getPlaybackParams();
                    }
                    playbackParams.setSpeed(playbackSpeed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                } else {
                    mediaPlayer.start();
                }
            }
            // Both listeners are set again on each start. Returning true from onError marks errors
            // as handled, so the player does not then call the completion listener for them.
            mediaPlayer.setOnCompletionListener(player -> onPlayCompleted(player));
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer player, int what, int extra) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showTip(String s) {
        tvTip.setText(s);
        tvTip.setVisibility(View.VISIBLE);
        contentRecycler.setVisibility(View.GONE);
    }

    /**
     * Refuses an empty full text with a toast. Items are added in display order: id 268 only for
     * one specific package name, id 267 only when AppUtils allows email export, then Word, TXT and
     * copy.
     */
    public final void showExportMenu(ConvertRecordEntity entity) {
        if (TextUtils.isEmpty(((AudioDetailPresenter) presenter).getFullText())) {
            ToastUtil2.showShort("\u6587\u672c\u4e3a\u7a7a\uff0c\u4e0d\u53ef\u5bfc\u51fa");
            return;
        }
        List<IconItem> list = new ArrayList<>();
        if (TextUtils.equals(getPackageName(), "com.mobile.moanew")) {
            list.add(new IconItem(268, AppUtils.getExportTargetName()));
        }
        if (AppUtils.isEmailExportEnabled()) {
            list.add(new IconItem(267, "\u90ae\u4ef6\u5bfc\u51fa"));
        }
        list.add(new IconItem(266, "Word\u5bfc\u51fa"));
        list.add(new IconItem(265, "TXT\u5bfc\u51fa"));
        list.add(new IconItem(264, "\u590d\u5236\u6587\u672c"));
        ActionMenuDialog dialog = new ActionMenuDialog(context, list);
        dialog.menuItemClickListener = item -> onExportItemClick(entity, item);
        dialog.show();
    }

    public final void setTitleText(String s) {
        titleView.setText(s);
    }

    /**
     * Returns the search UI to idle: hides the index bar and input, clears the text and adapter
     * search, and re-enables the filter switch.
     */
    public final void resetSearch() {
        searchIndexView.setVisibility(View.GONE);
        rootAstInput.setVisibility(View.GONE);
        searchInput.setText("");
        searchActive = false;
        switchFilter.setEnabled(true);
        adapter.clearSearch();
    }

    @Override
    public final void stopPlay() {
        // The runnables are removed even when nothing is playing. Only a playing player is
        // stopped, saved and re-prepared without auto start.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(waveUpdater);
        if (mediaPlayer.isPlaying()) {
            try {
                setLastPosition(mediaPlayer.getCurrentPosition());
                mediaPlayer.stop();
                updatePosition(lastPosition);
                clearKeepScreenOn();
                adapter.stopAutoScroll();
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(waveUpdater);
                preparePlayer(convertRecord.getVoiceFilePath(), false);
            } catch (IOException e) {
                e.printStackTrace();
                "stopPlay:".concat(String.valueOf(e));
            }
        }
    }

    /**
     * Moves the waveform and lastPosition to startPlayPosition and converts the start and stop
     * times to wave pixels. For example, start 30000 and stop 60000 of 120000 ms on an 800 px wave
     * give 200 and 400.
     */
    public final void initFlagRange() {
        double start = ((AudioDetailPresenter) presenter).startPlayPosition;
        double duration = getDuration();
        double startRatio = start / duration;
        scrollWaveTo(startRatio);
        setLastPosition(((AudioDetailPresenter) presenter).startPlayPosition);
        updatePosition(lastPosition);
        double end = ((AudioDetailPresenter) presenter).stopPlayPosition;
        double endDuration = getDuration();
        double width = pcmWaveView.getWidth();
        highlightStart = (int) (width * startRatio);
        double endWidth = pcmWaveView.getWidth();
        highlightEnd = (int) (endWidth * (end / endDuration));
    }

    /**
     * Computes the duration once and caches it. The file is read only when the voice file exists,
     * and a result of 0 or less falls back to the record's voiceTime.
     */
    public final int getDuration() {
        if (cachedDuration == 0) {
            int duration;
            if (convertRecord.voiceExists()) {
                duration = readDuration();
            } else {
                duration = 0;
            }
            // If the fallback is also 0, the cache stays 0 and the next call computes it again.
            cachedDuration = duration <= 0 ? (int) convertRecord.getVoiceTime() : duration;
        }
        return cachedDuration;
    }

    /**
     * Shares the file only when the path is non-empty and names a file; otherwise shows a toast.
     */
    public final void shareFile(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            ArrayList<File> list = new ArrayList<>();
            list.add(new File(path));
            AppUtils.shareFiles(this, list);
            return;
        }
        ToastUtil2.showShort("\u6587\u4ef6\u4e0d\u5b58\u5728");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResId.ll_search_icon) {
            // Search opens only after the presenter reports sections loaded. The same tap closes
            // an active search and resets it.
            if (((AudioDetailPresenter) presenter).sectionsLoaded) {
                if (!adapter.isSearching()) {
                    tvSearchText.setText("\u5173\u95ed\u641c\u7d22");
                    searchIconView.setImageResource(ResDrawable.icon_ast_search_close);
                    rootAstInput.setVisibility(View.VISIBLE);
                    llSearchAndSwitch.setVisibility(View.GONE);
                    switchFilter.setEnabled(false);
                    AppUtils.showKeyboard(context, searchInput);
                    return;
                }
                searchIndexView.setVisibility(View.GONE);
                rootAstInput.setVisibility(View.GONE);
                tvSearchText.setText("\u641c\u7d22");
                switchFilter.setEnabled(true);
                searchIconView.setImageResource(ResDrawable.icon_ast_search);
                searchInput.clearFocus();
                AppUtils.hideKeyboard(context, searchInput);
                adapter.clearSearch();
                resetSearch();
                return;
            }
            ToastUtil2.showShort("\u8bf7\u7a0d\u540e...");
            return;
        }
        if (id == ResId.iv_ast_clear) {
            searchInput.setText("");
            return;
        }
        if (id == ResId.tv_cancel) {
            searchIndexView.setVisibility(View.GONE);
            rootAstInput.setVisibility(View.GONE);
            tvSearchText.setText("\u641c\u7d22");
            searchIconView.setImageResource(ResDrawable.icon_ast_search);
            searchInput.clearFocus();
            AppUtils.hideKeyboard(context, searchInput);
            adapter.clearSearch();
            resetSearch();
            return;
        }
        if (id == ResId.bt_ast_speed) {
            // Speeds are listed from fastest to slowest; the chosen item goes to setSpeed through
            // onSpeedSelected.
            List<SpeedIconItem> list = new ArrayList<>();
            list.add(new SpeedIconItem("2.0x", Float.valueOf(2.0F)));
            list.add(new SpeedIconItem("1.5x", Float.valueOf(1.5F)));
            list.add(new SpeedIconItem("1.25x", Float.valueOf(1.25F)));
            list.add(new SpeedIconItem("1.0x", Float.valueOf(1.0F)));
            list.add(new SpeedIconItem("0.75x", Float.valueOf(0.75F)));
            list.add(new SpeedIconItem("0.5x", Float.valueOf(0.5F)));
            SpeedIconDialog speedDialog = new SpeedIconDialog(this, list);
            speedDialog.listener = item -> onSpeedSelected(item);
            speedDialog.show();
            return;
        }
        if (id == ResId.bt_play) {
            // The play button goes through togglePlay(false, 0), so end-of-clip restart and the
            // flagged range clamp apply.
            togglePlay(false, 0);
            return;
        }
        if (id == ResId.ivRightMore) {
            AppUtils.hideKeyboard(this, view);
            // Export needs storage permission. Without it, a dialog explains the need, and its
            // confirm requests code 102, whose grant opens the menu.
            if (PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
                exportText();
                return;
            }
            PermissionDialog permissionDialog = new PermissionDialog(context, 102).setTitleRes(ResString.permission_request_sdcard).setMessageRes(ResString.permission_person_sdcard);
            permissionDialog.confirmListener = v -> requestStoragePermission(v);
            permissionDialog.show();
            return;
        }
        if (id == ResId.tv_submit) {
            // Submitting is confirmed in a dialog first, and confirm runs submitAll.
            MessageDialog messageDialog = new MessageDialog(this).showCancel().setConfirmColor(ResColor.color_blue_7FFF).setCancelText("\u53d6\u6d88").setConfirmText("\u786e\u5b9a")
                    .setContent("\u63d0\u793a",
                    "\u5168\u6587\u63d0\u4ea4\u540e\uff0c\u5c06\u65e0\u6cd5\u518d\u6b21\u63d0\u4ea4\uff0c\n\u8bf7\u60a8\u786e\u8ba4\u6240\u6709\u6587\u5b57\u5747\u5df2\u6821\u5bf9\u5b8c\u6210");
            messageDialog.onConfirmListener = new MessageDialog.OnConfirmListener() {
                @Override
                public final boolean onConfirm() {
                    ImportAudioDetailActivity.submitAll(ImportAudioDetailActivity.this);
                    return super.onConfirm();
                }
            };
            messageDialog.show();
            return;
        }
        if (id == ResId.bt_rename) {
            // The rename dialog starts with the current title, and rename validates each entry.
            InputDialog inputDialog = new InputDialog(context).setInputText(titleView.getText().toString());
            inputDialog.validator = s -> rename(s);
            inputDialog.show();
            return;
        }
        if (id == ResId.bt_player_prev) {
            skipPlayPosition(false);
            return;
        }
        if (id == ResId.bt_player_next) {
            skipPlayPosition(true);
            return;
        }
        if (id == ResId.ivBack) {
            AppUtils.hideKeyboard(context, searchInput);
            finish();
            return;
        }
        if (id == ResId.tv_navigation) {
            if (navigationPopup == null) {
                navigationPopup = new VoiceResultPopup(this);
            }
            // Dims the window to alpha 0.5 while the navigation popup shows; dismissing restores
            // 1.0 through restoreWindowAlpha.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.5F;
            getWindow().setAttributes(attributes);
            navigationPopup.setOnDismissListener(() -> restoreWindowAlpha(attributes));
            navigationPopup.setOnItemClickListener(index -> scrollToSection(index));
            navigationPopup.setData(((AudioDetailPresenter) presenter).handlerItems);
            navigationPopup.showAtLocation(tvNavigation, 5, 0, 0);
        }
    }

    /**
     * Releases what the screen owns after super.onDestroy. The list covers the waveform loading
     * subscription, this file's download, the dialogs and popup, the screen-on flag, the runnables
     * and auto scroll, the player and the parse subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioDetailPresenter detailPresenter = (AudioDetailPresenter) this.presenter;
        Disposable waveDisposable = detailPresenter.waveDisposable;
        if (waveDisposable != null) {
            waveDisposable.dispose();
        }
        DownloadManager.InstanceHolder.getInstance().cancel(detailPresenter.appFileId);
        Dialog dialog = exportDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                exportDialog.dismiss();
            }
            exportDialog.release();
            exportDialog = null;
        }
        Dialog dialog1 = dispatchDialog;
        if (dialog1 != null) {
            if (dialog1.isShowing()) {
                dispatchDialog.dismiss();
            }
            dispatchDialog.release();
            dispatchDialog = null;
        }
        Dialog sectionDialog = this.sectionDialog;
        if (sectionDialog != null) {
            if (sectionDialog.isShowing()) {
                this.sectionDialog.dismiss();
            }
            this.sectionDialog = null;
        }
        PopupWindow popup = this.navigationPopup;
        if (popup != null) {
            if (popup.isShowing()) {
                this.navigationPopup.dismiss();
            }
            this.navigationPopup = null;
        }
        clearKeepScreenOn();
        adapter.stopAutoScroll();
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(waveUpdater);
        // The player is stopped, released and set to null, so nothing may use mediaPlayer after
        // this point.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        AudioDetailPresenter detailPresenter1 = (AudioDetailPresenter) this.presenter;
        Disposable statusDisposable = detailPresenter1.parseDisposable;
        if (statusDisposable != null) {
            statusDisposable.dispose();
            detailPresenter1.parseDisposable = null;
        }
    }

    // 音频文件与波形文件都下载完成后才初始化播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(AstDownloadEvent event) {
        String message;
        // An event whose file name equals the record's appFileID is for the audio file; any other
        // name goes to the waveform branch.
        if (TextUtils.equals(convertRecord.getAppFileID(), event.getFileName())) {
            if (!event.isError()) {
                if (event.isCompleted()) {
                    audioDownloaded = true;
                    if (waveDownloaded) {
                        initAudio();
                    }
                    return;
                }
                return;
            }
            // A failed download still calls initAudio, which shows the player controls and hides
            // the download progress, then shows a toast.
            initAudio();
            message = "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
        } else {
            if (!event.isError()) {
                if (event.isCompleted()) {
                    waveDownloaded = true;
                    if (audioDownloaded) {
                        initAudio();
                        return;
                    }
                }
                return;
            }
            initAudio();
            message = "\u6ce2\u5f62\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
        }
        ToastUtil2.showShort(message);
    }

    /**
     * Any ResultChangedEvent reloads the voice detail through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultChangedEvent event) {
        ((AudioDetailPresenter) presenter).syncVoiceDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("TAG", "initData: -----> onStart \u7ee7\u7eed\u4e0a\u4f20");
    }

    /**
     * Pauses the edit dialog's playback and stops the player, keeping its position and
     * re-preparing without auto start. It also closes an active search and stops auto scroll
     * before super.onStop.
     */
    @Override
    public void onStop() {
        SectionEditDialog sectionDialog = this.sectionDialog;
        if (sectionDialog != null && sectionDialog.isShowing()) {
            this.sectionDialog.pausePlayback();
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                setLastPosition(this.mediaPlayer.getCurrentPosition());
                clearKeepScreenOn();
                this.mediaPlayer.stop();
                updatePosition(lastPosition);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(waveUpdater);
                preparePlayer(convertRecord.getVoiceFilePath(), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (adapter.isSearching()) {
            searchIndexView.setVisibility(View.GONE);
            rootAstInput.setVisibility(View.GONE);
            tvSearchText.setText("\u641c\u7d22");
            searchIconView.setImageResource(ResDrawable.icon_ast_search);
            searchInput.clearFocus();
            AppUtils.hideKeyboard(context, searchInput);
            resetSearch();
            adapter.clearSearch();
        }
        adapter.stopAutoScroll();
        super.onStop();
    }

    /**
     * Used by SectionEditDialog to check that the voice file exists before playing.
     */
    @Override
    public final boolean isVoiceFileReady() {
        return new File(convertRecord.getVoiceFilePath()).isFile();
    }

    /**
     * With seek true, plays from the given time and skips the end-of-clip and flag checks.
     * Otherwise, at the end of the clip it moves to 0 and posts replay 50 ms later.
     */
    @Override
    public final void togglePlay(boolean seek, int time) {
        if (seek) {
            setLastPosition(time);
            togglePlay(convertRecord.getVoiceFilePath());
            return;
        }
        if (this.lastPosition == getDuration()) {
            // 已播放到结尾时从头开始播放
            setLastPosition(0);
            mediaPlayer.seekTo(this.lastPosition);
            updatePosition(this.lastPosition);
            searchInput.postDelayed(() -> replay(), 50L);
            return;
        }
        // A flagged record whose lastPosition is outside the start and stop range resumes from
        // startPlayPosition instead.
        if (convertRecord.isFlag()) {
            if (lastPosition < ((AudioDetailPresenter) presenter).startPlayPosition || lastPosition > ((AudioDetailPresenter) presenter).stopPlayPosition) {
                this.lastPosition = ((AudioDetailPresenter) presenter).startPlayPosition;
            }
        }
        togglePlay(convertRecord.getVoiceFilePath());
    }

    /**
     * Connects waveform scrolling to seeking; during playback, waveUpdater moves the waveform
     * instead.
     */
    public final void initScrollListener() {
        audioProgressView.setScrollChangeListener(new AudioProgressView.OnScrollListener() {
            @Override
            public final void onScroll() {
                // While stopped, scroll events seek at most once per 100 ms, so a fast drag does
                // not seek on every pixel.
                if (!mediaPlayer.isPlaying() && System.currentTimeMillis()
                        - ImportAudioDetailActivity.lastScrollTimeOf(ImportAudioDetailActivity.this) > 100L) {
                    ImportAudioDetailActivity.seekToScrollPosition(ImportAudioDetailActivity.this);
                    ImportAudioDetailActivity.setLastScrollTime(ImportAudioDetailActivity.this, System.currentTimeMillis());
                }
            }

            // The end of a scroll always seeks, including during playback, so the final position
            // is applied even if the last scroll event was skipped.
            @Override
            public final void onScrollEnd() {
                ImportAudioDetailActivity.seekToScrollPosition(ImportAudioDetailActivity.this);
            }
        });
    }

    /**
     * Re-adds the one-time layout listener. Call it after any change to the rows so the offsets
     * are measured again.
     */
    public final void observeLayout() {
        contentRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Loads the transcript through the presenter and swaps the upload panel for the content view.
     */
    public final void showContent() {
        ((AudioDetailPresenter) presenter).syncVoiceDetail();
        layoutAudioFileUploadStatus.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
    }

    public final void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the player controls, has the presenter load the file with the record's voice time, and
     * reloads the player. It then places the waveform and lastPosition at startPlayPosition.
     */
    public final void initAudio() {
        audioProgressView.setVisibility(View.VISIBLE);
        viewPcmLine.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        pbDownloadProgress.setVisibility(View.GONE);
        tvAudioDownloadLoading.setVisibility(View.GONE);
        ((AudioDetailPresenter) presenter).loadAudioFile(new File(convertRecord.getVoiceFilePath()), convertRecord.getVoiceTime());
        initMusic();
        // Overwrites the cache with a fresh read. A read of 0 leaves the cache empty, so
        // getDuration falls back to voiceTime.
        cachedDuration = readDuration();
        double start = ((AudioDetailPresenter) presenter).startPlayPosition;
        double duration = getDuration();
        scrollWaveTo(start / duration);
        setLastPosition(((AudioDetailPresenter) presenter).startPlayPosition);
        updatePosition(-1L);
    }

    /**
     * Reads the duration with a separate MediaPlayer that prepares synchronously on the calling
     * thread. An IOException gives 0, and the player is released in every case.
     */
    public final int readDuration() {
        int duration;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(convertRecord.getVoiceFilePath());
            player.prepare();
            duration = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            duration = 0;
        } finally {
            player.release();
        }
        return duration;
    }

    /**
     * Opens the export menu for the current record, after the storage permission checks in onClick
     * or onPermissionsGranted.
     */
    public final void exportText() {
        showExportMenu(convertRecord);
    }
}
