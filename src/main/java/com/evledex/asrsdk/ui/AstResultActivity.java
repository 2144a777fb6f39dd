/*
 * Plays a recording's audio next to its transcribed text, keeping a scrolling waveform, a time
 * label and a highlighted paragraph in step with the player position. initData swaps in its own
 * title bar, wires the listener classes, starts preparing the MediaPlayer and asks
 * AstResultPresenter to load the waveform and transcript on a background scheduler. While audio
 * plays, two Handler runnables poll the player: one refreshes time and highlight every 500 ms, the
 * other scrolls the waveform every scrollStep ms. Taps on the text, drags on the waveform and the
 * skip buttons all set seekPosition, then go through refreshProgress and playVoice. searchActive
 * pauses auto-scrolling while the user reads or searches, and the presenter's public fields
 * (textRendered, searching, useFilteredText, highlight caches) are read and written directly from
 * here and the listeners.
 */
package com.evledex.asrsdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ixbevio.BaseActivity;
import ixbevio.HighlightHelper;
import ixbevio.TitleActivity;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.HignLightHtml;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;
import cn.evledex.cloudscanner.view.AbdeckschieberScrollView;
import com.evledex.asrsdk.widget.AudioProgressView;
import com.evledex.asrsdk.widget.PcmFileWaveView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionMenuDialog;
import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.AstResultPresenter;
import unnamed.BackgroundScheduler;
import unnamed.BasePresenter;
import unnamed.AstResultPresenter.CreateVoiceFunction;
import unnamed.DrawableIds2;
import unnamed.EventBus3;
import unnamed.AstResultPresenter.ExportWordObserver;
import unnamed.FileUtils;
import unnamed.IdRes;
import unnamed.InputDialog;
import unnamed.LayoutIds;
import unnamed.LocalCacheStore;
import io.reactivex.Observable;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.PermissionTipDialog;
import unnamed.AstResultPresenter.QueryRecordFunction;
import unnamed.RStrings;
import unnamed.AstResultPresenter.ReloadDetailObserver;
import unnamed.AstResultPresenter.RenameCacheFunction;
import unnamed.AstResultPresenter.RenameCallbackObserver;
import unnamed.AstResultPresenter.RenameObserver;
import unnamed.AstResultPresenter.ResultVoiceObserver;
import unnamed.SearchTextWatcher;
import unnamed.ShareFileDialog;
import unnamed.SpeedIconDialog;
import unnamed.ToastUtil2;
import unnamed.AstResultPresenter.VoiceSaveObserver;

public class AstResultActivity extends TitleActivity implements PermissionChecker2.PermissionCallback, View.OnClickListener {

    /**
     * Prefix of the LocalCacheStore key that remembers the filter switch per record; the record id
     * is appended, so id "42" gives "word_filter_42".
     */
    public static String filterKeyPrefix = "word_filter_";
    /**
     * Fetched from the player once, on API 23 and above, and then reused so each speed change
     * edits the same params object.
     */
    public PlaybackParams playbackParams;
    public View searchInputRoot;
    public TextView tipText, timeText, contentText, searchNumText, searchResultText;
    public ImageView playButton, speedButton, nextButton, prevButton, searchButton, searchPrevButton, searchNextButton;
    public View cancelButton, renameButton, searchIndexLayout, filterSwitchLayout;
    public AbdeckschieberScrollView contentScrollView;
    public AudioProgressView audioProgressView;
    public PcmFileWaveView waveView;
    public CheckBox filterCheckBox;
    public EditText searchEditText;
    public TextView speedText;
    /**
     * Last position handed to refreshProgress, in milliseconds (-1 at startup); search and match
     * navigation use it as their starting point.
     */
    public long currentPositionMs;//当前位置/毫秒

    public MediaPlayer mediaPlayer;
    /**
     * Applied on every start on API 23 and above, and also divides the waveform scroll interval in
     * scrollStep.
     */
    public float playbackSpeed = 1.0f;
    public ConvertRecordEntity recordEntity;

    /**
     * While true, the text is not auto-scrolled to the playing paragraph, and the highlight is
     * only refreshed if the presenter is searching. Touching the scroll view or a successful
     * search sets it; cancelling search clears it, and scrollRestoreTask resets it from the scroll
     * view's scrolledByUser flag.
     */
    public boolean searchActive = false;
    public String voiceFilePath;

    /**
     * Position in milliseconds where playback resumes; the completion listener sets it to the
     * duration, and the play and next buttons treat that value as "at the end".
     */
    public int seekPosition;
    public boolean filterEnabled;

    /**
     * Down coordinates that TextTouchListener compares on each move to tell a tap from a drag.
     */
    public float touchDownX, touchDownY;
    public boolean touchPending = false;
    /**
     * Set only when prepareAudio finishes with autoPlay false; playVoice then seeks and starts
     * directly instead of preparing again.
     */
    public boolean playerPrepared = false;

    /**
     * Throttle timestamp for WaveProgressListener, which syncs audio at most once per 100 ms while
     * scrolling.
     */
    public long lastScrollTime;

    /**
     * Uses the player's duration when the voice file exists and the player reports a positive
     * value; otherwise falls back to the record's stored voice time, for example before the player
     * is prepared.
     */
    public final int getDurationMs() {
        int playerDuration = 0;
        if (recordEntity.voiceExists()) {
            playerDuration = mediaPlayer.getDuration();
        }
        if (playerDuration > 0) {
            return playerDuration;
        }
        return (int) recordEntity.getVoiceTime();
    }

    /**
     * Time of the last "please wait" toast for waveform touches; it limits that toast to one per 2
     * seconds.
     */
    public long lastTapTime = 0;

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_ast_result;
    }

    @Override
    public final void initData() {
        // Removes the inherited title bar, inflates a different title layout and inserts it at
        // index 0 with the old layout params, so it keeps the same place and size. Then every
        // title field is re-bound from the new layout.
        rootView.removeView(this.titleLayout);
        ViewGroup.LayoutParams titleLayoutParam = this.titleLayout.getLayoutParams();
        this.titleLayout = LayoutInflater.from(this.context).inflate(LayoutIds.layout_ast_title2, null, false);
        this.rootView.addView(this.titleLayout, 0, titleLayoutParam);
        this.titleView = (TextView) this.titleLayout.findViewById(IdRes.tvTitle);
        this.backView = this.titleLayout.findViewById(IdRes.ivBack);
        this.renameButton = this.titleLayout.findViewById(IdRes.bt_rename);
        this.searchEditText = (EditText) this.titleLayout.findViewById(IdRes.et_ast_input);
        this.searchInputRoot = this.titleLayout.findViewById(IdRes.root_ast_input);
        this.cancelButton = this.titleLayout.findViewById(IdRes.tv_cancel);
        this.searchEditText.setHint(RStrings.meeting_record);
        this.rightMoreView = ((ImageView) this.titleLayout.findViewById(IdRes.ivRightMore));
        this.searchButton = (ImageView) this.titleLayout.findViewById(IdRes.ivSearch);
        this.searchButton.setVisibility(View.VISIBLE);
        this.renameButton.setOnClickListener(this);
        this.renameButton.setVisibility(View.VISIBLE);
        this.backView.setOnClickListener(this);
        this.rightMoreView.setImageResource(DrawableIds2.ic_share_blue);
        this.rightMoreView.setVisibility(View.VISIBLE);
        this.rightMoreView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.titleLayout.findViewById(IdRes.iv_ast_clear).setOnClickListener(this);
        this.titleLayout.findViewById(IdRes.tv_cancel).setOnClickListener(this);
        ImageView clearBtn = (ImageView) this.titleLayout.findViewById(IdRes.iv_ast_clear);
        clearBtn.setOnClickListener(this);
        // 添加搜索文本变化的监听
        SearchTextWatcher.watch(this.searchEditText, new SearchTextVisibilityCallback(this, clearBtn)::invoke);

        //点击
        this.contentText.setOnTouchListener(new TextTouchListener(this));

        // Marks searchActive on drags so auto-scroll stops while the user reads; see
        // ScrollTouchListener.
        this.contentScrollView.setOnTouchListener(new ScrollTouchListener(this));

        this.searchButton.setVisibility(View.VISIBLE);

        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchPrevButton.setOnClickListener(new PrevSearchClickListener(this));
        this.searchNextButton.setOnClickListener(new NextSearchClickListener(this));

        // The recordId copied to the presenter here decides, at the end of this method, whether a
        // record is created or an existing one is queried.
        setTitle(this.recordEntity.getVoiceName());
        ((AstResultPresenter) this.presenter).recordId = this.recordEntity.getId();
        ((AstResultPresenter) this.presenter).fileId = this.recordEntity.getAppFileID();

        // Created before any listener can touch it; the code below assumes it is non-null until
        // onDestroy releases it.
        this.mediaPlayer = new MediaPlayer();

        ((AstResultPresenter) this.presenter).loadWaveform(new File(this.recordEntity.getVoiceFilePath()), this.recordEntity.getVoiceTime());
        //初始化时设置内容View从屏幕中央开始
        this.audioProgressView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout pass in which the progress view has a width, then
                // removes itself and sets the waveform's left and right margins to half that
                // width, so the waveform starts at the horizontal centre. For example, a width of
                // 1080 gives margins of 540.
                if (audioProgressView.getWidth() != 0) {
                    audioProgressView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) waveView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
                    }
                    layoutParams.rightMargin = layoutParams.leftMargin = audioProgressView.getWidth() / 2;
                    waveView.setLayoutParams(layoutParams);
                }
            }
        });

        this.audioProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Until the presenter reports the text as rendered, every touch is consumed. The
                // wait toast shows only if more than 2000 ms have passed, and lastTapTime is
                // updated on every touch, so continuous touching keeps the toast quiet.
                if (!((AstResultPresenter) presenter).textRendered) {
                    if (System.currentTimeMillis() - lastTapTime > 2000) {
                        ToastUtil2.showText("请稍后...");
                        lastTapTime = System.currentTimeMillis();
                    } else {
                        lastTapTime = System.currentTimeMillis();
                    }
                    return true;
                }
                switch (event.getAction()) {
                    // Action 0 is down and 2 is move: the pollers are stopped so they don't scroll
                    // against the drag. If audio is playing, its position is kept, the player is
                    // stopped and re-prepared without autoplay, so the next play resumes from
                    // seekPosition. Returning false lets the view go on handling the drag.
                    case 0:
                    case 2:
                        handler.removeCallbacks(progressUpdater);
                        handler.removeCallbacks(seekBarUpdater);
                        if (mediaPlayer.isPlaying()) {
                            try {
                                seekPosition = mediaPlayer.getCurrentPosition();
                                mediaPlayer.stop();
                                refreshProgress((long) seekPosition);
                                handler.removeCallbacks(progressUpdater);
                                handler.removeCallbacks(seekBarUpdater);
                                prepareAudioFile(AstResultActivity.this, recordEntity.getVoiceFilePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Each toggle switches the presenter between filtered and full text and saves the choice
        // under this record's key.
        this.filterCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            applyFilterToggle(AstResultActivity.this, isChecked);
        });
        // string的key,boolean类型value,初始值
        filterEnabled = (Boolean) LocalCacheStore.get(String.format("%s%s", filterKeyPrefix, recordEntity.getId()), false);
        this.filterCheckBox.setChecked(filterEnabled);

        this.speedButton.setOnClickListener(this);
        // This initial prepare only refreshes the display through PlayerPreparedListener and never
        // sets playerPrepared, so the first press of play still goes through prepareAudio with
        // autoplay.
        if (this.recordEntity.voiceExists()) {
            try {
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.recordEntity.getVoiceFilePath());
                this.mediaPlayer.prepareAsync();
                this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // -1 divides to 0 seconds in the time label and marks that no playback position has been
        // reached yet.
        refreshProgress(-1L);
        AstResultPresenter astPresenter = (AstResultPresenter) this.presenter;
        // With no record id, a voice record is created and the detail reloaded. Otherwise the
        // existing record is queried and its voice result saved and delivered. Both chains run on
        // BackgroundScheduler.
        if (TextUtils.isEmpty(astPresenter.recordId)) {
            Observable.just("").map(new CreateVoiceFunction(astPresenter)).subscribeOn(BackgroundScheduler.get()).subscribe(new ReloadDetailObserver(astPresenter));
            return;
        }
        ResultVoiceObserver resultVoiceObserver = new ResultVoiceObserver(astPresenter);
        Observable.just("").map(new QueryRecordFunction(astPresenter)).subscribeOn(BackgroundScheduler.get()).subscribe(new VoiceSaveObserver(astPresenter, resultVoiceObserver));
    }


    @Override
    public final BasePresenter createPresenter() {
        return new AstResultPresenter(this);
    }

    @Override
    public final void parseParams() {
        // initData reads recordEntity, so this extra must be parsed before it runs.
        this.recordEntity = (ConvertRecordEntity) getIntent().getExtras().getSerializable("activity_data");
    }

    @Override
    public void findView(View viewRoot) {
        super.findView(viewRoot);
        this.tipText = findViewById(IdRes.tvTip);
        this.audioProgressView = findViewById(IdRes.layout_pcm_wave);
        this.contentText = findViewById(IdRes.tv_content);
        this.timeText = findViewById(IdRes.tv_time);
        this.playButton = findViewById(IdRes.bt_play);
        this.contentScrollView = findViewById(IdRes.layout_content);
        this.waveView = findViewById(IdRes.pcm_wave_view);
        this.filterCheckBox = findViewById(IdRes.switch_filter);

        this.speedButton = findViewById(IdRes.bt_ast_speed);
        this.speedText = findViewById(IdRes.tv_ast_speed);
        this.nextButton = findViewById(IdRes.bt_player_next);
        this.prevButton = findViewById(IdRes.bt_player_prev);

        this.searchNumText = findViewById(IdRes.tv_search_num);
        this.searchIndexLayout = findViewById(IdRes.searchIndexView);
        this.searchResultText = findViewById(IdRes.tv_search_result);
        this.searchPrevButton = findViewById(IdRes.iv_search_prev);
        this.searchNextButton = findViewById(IdRes.iv_search_next);
        this.filterSwitchLayout = findViewById(IdRes.layout_switch_filter);
    }

    @Override
    public void viewOnClick(View v) {
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Play is blocked until the text is rendered. If playback is parked at the end
        // (seekPosition equals duration, set by the completion listener), it rewinds to 0 and
        // starts after 50 ms; otherwise playVoice toggles play and pause.
        if (vId == IdRes.bt_play) {
            if (!((AstResultPresenter) this.presenter).textRendered) {
                ToastUtil2.showText("请稍后...");
            } else if (this.seekPosition == this.mediaPlayer.getDuration()) {
                this.seekPosition = 0;
                this.mediaPlayer.seekTo(0);
                refreshProgress((long) this.seekPosition);
                this.searchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVoice(recordEntity.getVoiceFilePath());
                    }
                }, 50);
            } else {
                playVoice(this.recordEntity.getVoiceFilePath());
            }
        } else if (vId == IdRes.ivRightMore) {
            // Export needs storage permissions. Without them, a dialog explains why, and its
            // confirm requests them with code 102, which onPermissionGranted and
            // onPermissionDenied check.
            if (PermissionChecker2.hasPermissions(this.context, BaseActivity.STORAGE_PERMISSIONS)) {
                startExport();
            } else {
                AlertDialogBuilder permissionDialog = new PermissionTipDialog(this.context).setContent("你说我记需要访问您的麦克风权限和SD卡读写权限", "权限开启后将用于你说我记的录音功能以及保存录音文件");
                permissionDialog.onConfirmListener = () -> {
                    PermissionHelper.requestPermissions2(AstResultActivity.this, 102, BaseActivity.STORAGE_PERMISSIONS);
                    return true;
                };
                permissionDialog.show();
            }
        } else if (vId == IdRes.bt_rename) {
            InputDialog inputDialog = new InputDialog(this.context).setInputText(this.titleView.getText().toString());
            // Rejects, with a toast, an empty name or one longer than 24 characters. Otherwise it
            // shows loading and renames: a record without an id is renamed in the local cache on
            // the background scheduler, and a stored record is renamed through EventBus3. Either
            // way the event is tracked with "4".
            inputDialog.validator = (str) -> {
                if (TextUtils.isEmpty(str)) {
                    ToastUtil2.showResText(RStrings.please_input_a_new_file_name);
                    return false;
                }
                if (str.length() > 24) {
                    ToastUtil2.showResText(RStrings.please_input_a_file_name_not_more_than_24_char);
                    return false;
                }
                showLoading();
                AstResultPresenter astPresenter = (AstResultPresenter) getPresenterForRename(this);
                String recordId = this.recordEntity.getId();
                if (TextUtils.isEmpty(recordId)) {
                    Observable.just("").map(new RenameCacheFunction(astPresenter, str)).subscribeOn(BackgroundScheduler.get()).subscribe(new RenameCallbackObserver(astPresenter, str));
                } else {
                    EventBus3.renameRecord(recordId, str, new RenameObserver(astPresenter, str, recordId));
                }
                EventBus3.track(this.recordEntity.getId(), "4");
                return true;
            };
            inputDialog.show();
        } else if (vId == IdRes.ivBack) {
            finish();
        } else if (vId == IdRes.ivSearch) {
            if (((AstResultPresenter) this.presenter).textRendered) {
                // The search icon toggles: while searching, it leaves search mode and hides the
                // match index bar; otherwise it shows the input field and the keyboard.
                if (((AstResultPresenter) this.presenter).searching) {
                    ((AstResultPresenter) this.presenter).searching = false;
                    this.searchIndexLayout.setVisibility(View.GONE);
                } else {
                    this.searchInputRoot.setVisibility(View.VISIBLE);
                    AppUtils.showKeyboard(this.context, this.searchEditText);
                }
            } else {
                ToastUtil2.showText("请稍后...");
            }
        } else if (vId == IdRes.iv_ast_clear) {
            this.searchEditText.setText("");
        } else if (vId == IdRes.tv_cancel) {
            this.searchEditText.clearFocus();
            AppUtils.hideKeyboard(this.context, this.searchEditText);
            this.searchIndexLayout.setVisibility(View.GONE);
            this.searchInputRoot.setVisibility(View.GONE);
            this.searchEditText.setText("");
            this.searchActive = false;
            this.filterSwitchLayout.setVisibility(View.VISIBLE);
            ((AstResultPresenter) this.presenter).resetSearch();
            AstResultPresenter astPresenter = (AstResultPresenter) this.presenter;
            long time = astPresenter.highlightTime;
            astPresenter.highlightTime = time;
            HignLightHtml cachedHtml = astPresenter.highlightHtml;
            HignLightHtml highLightHtml;
            // The cached HTML is reused only while the highlight time lies inside its start to end
            // range; otherwise the whole text is rebuilt below.
            if (cachedHtml != null && time >= cachedHtml.getStartTime() && time <= astPresenter.highlightHtml.getEndTime()) {
                highLightHtml = astPresenter.highlightHtml;
            } else {
                // 重新生成当前播放时间对应的高亮文本
                StringBuilder builder = new StringBuilder();
                long startTime = 0L;
                long endTime = 0L;
                int highlightIndex = 0;
                boolean firstParagraph = true;
                // Each group becomes one paragraph, and only the first starts with two ideographic
                // spaces as an indent. Entries marked "s" are dropped when filtered text is in
                // use, and each "g" entry adds a line break plus indent after its content.
                for (List<ResultVoice.ResultDtoListBean> group : astPresenter.resultGroups) {
                    String paragraph;
                    if (firstParagraph) {
                        paragraph = "\u3000\u3000";
                        firstParagraph = false;
                    } else {
                        paragraph = "";
                    }
                    if (!group.isEmpty()) {
                        ResultVoice.ResultDtoListBean firstBean = group.get(0);
                        for (ResultVoice.ResultDtoListBean bean : group) {
                            if (!"s".equals(bean.getWp()) || !astPresenter.useFilteredText) {
                                paragraph = paragraph + bean.getContent();
                            }
                            if ("g".equals(bean.getWp())) {
                                paragraph = paragraph + "<br />\u3000\u3000";
                            }
                        }
                        // The index is the builder's length with the font tags removed, taken
                        // before the last group whose first entry begins at or before the time.
                        // For example, with groups starting at 0 and 5000 ms and a first paragraph
                        // of 10 characters, a time of 6000 gives an index of 10.
                        if (time >= firstBean.getBg()) {
                            highlightIndex = builder.toString().replaceAll("<font color=\"#477BFF\">", "").replaceAll("</font>", "")
                                    .length();
                        }
                        // Only a group whose first entry's begin-to-end range contains the time is
                        // wrapped in the blue font, and that range becomes the cache's validity
                        // window.
                        if (time >= firstBean.getBg() && time <= firstBean.getEd()) {
                            startTime = firstBean.getBg();
                            endTime = firstBean.getEd();
                            builder.append("<font color=\"#477BFF\">");
                            builder.append(paragraph);
                            builder.append("</font>");
                        } else {
                            builder.append(paragraph);
                        }
                    }
                }
                // Stored on the presenter so later cancels can reuse it; applyFilterToggle drops
                // it when the filter mode changes.
                highLightHtml = astPresenter.highlightHtml = new HignLightHtml(builder.toString(), highlightIndex).setTime(startTime, endTime);
            }
            highLightHtml.getHtml();
            // searchActive was just cleared, so this refreshes the highlight and scrolls the text
            // to the playing paragraph.
            onHighlightIndex(highLightHtml.getIndex());
        } else if (vId == IdRes.bt_ast_speed) {
            List<SpeedIconItem> iconItems = new ArrayList<>();
            iconItems.add(new SpeedIconItem("x2.0", 2f));
            iconItems.add(new SpeedIconItem("x1.5", 1.5f));
            iconItems.add(new SpeedIconItem("x1.25", 1.25f));
            iconItems.add(new SpeedIconItem("x1.0", 1f));
            iconItems.add(new SpeedIconItem("x0.75", 0.75f));
            iconItems.add(new SpeedIconItem("x0.5", 0.5f));
            SpeedIconDialog speedIconDialog = new SpeedIconDialog(this, iconItems);
            // The new speed takes effect at once only while playing on API 23 and above; otherwise
            // it is applied at the next start. The waveform poll interval becomes 50 / speed, so
            // 2.0 gives 25 ms, 1.5 truncates to 33 and 0.5 gives 100.
            speedIconDialog.listener = (iconItem) -> {
                playbackSpeed = (Float) (iconItem).getValue();
                speedText.setText((iconItem).getName());
                if (mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (playbackParams == null) {
                        playbackParams = mediaPlayer.getPlaybackParams();
                    }
                    playbackParams.setSpeed(playbackSpeed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
                scrollStep = (int) (50.0F / playbackSpeed);
                return true;
            };
            speedIconDialog.show();
        } else if (vId == IdRes.bt_player_prev) {
            // Previous and next jump 15 seconds back or forward; see seekRelative.
            seekRelative(false);
        } else if (vId == IdRes.bt_player_next) {
            seekRelative(true);
        }
    }

    /**
     * Interval in milliseconds between waveform scroll updates; the speed dialog recomputes it
     * from the base of 50.
     */
    public int scrollStep = 50;
    public final int baseScrollStep = 50;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so
     * both pollers run there.
     */
    public Handler handler = new Handler();//handler来驱动进度条更新和歌词同步

    /**
     * Reposts itself every 500 ms only while the player is playing, so the chain ends by itself on
     * pause or completion. Callers remove it before posting so only one chain runs.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refreshProgress((long) mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Converts the played fraction into a waveform scroll; for example 30000 of 120000 ms gives
     * 0.25. It reposts every scrollStep ms while playing.
     */
    public Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            float d = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
            scrollProgressBar(d);
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, scrollStep);
            }
        }
    };


    /**
     * TextTouchListener's cache of the last tapped character offset and the time it mapped to, so
     * a repeated tap skips the lookup.
     */
    public int lastTouchOffset = -1;
    public int lastTouchPosition = -1;
    /**
     * Posted by the touch listeners. Unless a search is running, it resets searchActive from the
     * scroll view's scrolledByUser flag, which turns auto-scroll back on when that flag is false.
     */
    public Runnable scrollRestoreTask = new Runnable() {
        @Override
        public void run() {
            if (!((AstResultPresenter) presenter).searching) {
                searchActive = contentScrollView.scrolledByUser;
            }
        }
    };

    /**
     * Acts as a play/pause toggle. A missing file stops the pollers and shows a toast. A playing
     * player is paused by stopping it, keeping its position and re-preparing without autoplay. A
     * stopped player is either prepared with autoplay or, if already prepared, seeked to
     * seekPosition with the pollers restarted.
     */
    public final void playVoice(String voiceFilePath) {
        File voiceFile = new File(voiceFilePath);
        if (!voiceFile.isFile()) {
            handler.removeCallbacks(progressUpdater);
            handler.removeCallbacks(this.seekBarUpdater);
            ToastUtil2.showText("音频文件不存在");
        } else {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.seekPosition = this.mediaPlayer.getCurrentPosition();
                    this.mediaPlayer.stop();
                    refreshProgress((long) this.seekPosition);
                    handler.removeCallbacks(progressUpdater);
                    handler.removeCallbacks(this.seekBarUpdater);
                    prepareAudio(voiceFilePath, false);
                    return;
                } else {
                    if (!this.playerPrepared) {
                        prepareAudio(voiceFilePath, true);
                    } else {
                        handler.removeCallbacks(progressUpdater);
                        handler.removeCallbacks(this.seekBarUpdater);
                        handler.post(progressUpdater);
                        handler.post(this.seekBarUpdater);
                        mediaPlayer.seekTo(seekPosition);
                        // On API 23 and above, setting playback params with a non-zero speed
                        // starts playback, so start is called explicitly only on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (playbackParams == null) {
                                playbackParams = this.mediaPlayer.getPlaybackParams();
                            }
                            playbackParams.setSpeed(playbackSpeed);
                            this.mediaPlayer.setPlaybackParams(playbackParams);
                        } else {
                            this.mediaPlayer.start();
                        }
                    }
                }
                // On completion, playback parks at the duration; the play and next buttons detect
                // that value.
                this.mediaPlayer.setOnCompletionListener(player -> {
                    this.seekPosition = this.mediaPlayer.getDuration();
                    this.mediaPlayer.seekTo(this.seekPosition);
                    this.refreshProgress((long) this.seekPosition);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Updates the play/pause icon and the "elapsed / total" label, stores the position on the
     * activity and presenter, and looks up cached highlight text for it in the filtered or full
     * map. An entry such as "abc-12" is split into the text "abc" and the play index 12, and the
     * previous index is kept before it is overwritten. If nothing is found, the current index
     * stays.
     */
    public final void refreshProgress(long i) {
        playButton.setImageResource(this.mediaPlayer.isPlaying() ? DrawableIds2.ic_record_pause : DrawableIds2.ic_record_play);
        timeText.setText(AppUtils.formatTime(i / 1000L) + " / " + AppUtils.formatTime(getDurationMs() / 1000));
        currentPositionMs = i;
        AstResultPresenter astPresenter = (AstResultPresenter) this.presenter;
        astPresenter.highlightTime = i;
        astPresenter.highlightBuffer = new StringBuilder();
        // 进度格式为“文本-索引”
        String progress = HighlightHelper.findHigherCache(astPresenter.useFilteredText ? astPresenter.filteredBeginTimeToText : astPresenter.beginTimeToText, i);
        if (progress != null) {
            astPresenter.previousHighlightOffset = astPresenter.highlighter.getCurPlayIndex();
            String[] parts = progress.split("-");
            astPresenter.highlightBuffer.append(parts[0]);
            int index = astPresenter.scrollOffset = Integer.parseInt(parts[1]);
            astPresenter.highlighter.setCurPlayIndex(index);
            new StringBuilder("curProgressive:").append(astPresenter.highlightBuffer);
        }
        onHighlightIndex(((AstResultPresenter) this.presenter).highlighter.getCurPlayIndex());
    }


    public final void updateWaveform(int playDuration, int duration) {
        //刷新波形
        this.waveView.setProgress(playDuration, duration);
    }

    /**
     * Moves 15 seconds and clamps to the track. For example, forward from 50000 in a 60000 ms
     * track gives 60000, and back from 10000 gives 0. Forward does nothing while parked at the
     * end. After seeking, playback starts if it was stopped.
     */
    public final void seekRelative(boolean forward) {
        if (!((AstResultPresenter) this.presenter).textRendered) {
            ToastUtil2.showText("请稍后...");
            return;
        }
        if (forward && this.seekPosition == this.mediaPlayer.getDuration()) {
            return;
        }
        int max;
        if (this.mediaPlayer.isPlaying()) {
            max = this.mediaPlayer.getCurrentPosition();
        } else {
            max = this.seekPosition;
        }

        int forwardStep = 15 * 1000;
        if (forward) {
            max += forwardStep;
            if (max >= this.mediaPlayer.getDuration()) {
                max = this.mediaPlayer.getDuration();
            }
        } else {
            max -= forwardStep;
            if (max < 0) {
                max = 0;
            }
        }

        this.seekPosition = max;
        this.mediaPlayer.seekTo(max);
        scrollProgressBar((float) max / mediaPlayer.getDuration());
        refreshProgress((long) max);
        if (!this.mediaPlayer.isPlaying()) {
            playVoice(this.recordEntity.getVoiceFilePath());
        }
    }

    /**
     * Scrolls the progress view to the fraction times the waveform width (0.25 of 2000 px gives
     * 500), but not while the user is touching it, so a drag isn't overridden.
     */
    public final void scrollProgressBar(float progress) {
        double d = this.waveView.getWidth() * progress;
        if (!this.audioProgressView.isTouching) {
            this.audioProgressView.scrollTo((int) d, 0);
        }
    }

    /**
     * The highlight is refreshed unless the user is reading outside search mode; scrolling is then
     * decided by scrollToPlayPosition.
     */
    public final void onHighlightIndex(int index) {
        if (!this.searchActive || ((AstResultPresenter) this.presenter).searching) {
            ((AstResultPresenter) this.presenter).updateHighlight(true);
        }
        scrollToPlayPosition(index);
    }

    /**
     * Resets the player and prepares the file asynchronously, replacing any earlier prepared
     * listener. With autoPlay false, preparing only marks the player as ready. With autoPlay true,
     * it restarts the pollers, seeks to seekPosition and starts at playbackSpeed, as playVoice
     * does.
     */
    public final void prepareAudio(String path, boolean autoPlay) throws IOException {
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(path);
        this.voiceFilePath = path;
        this.mediaPlayer.prepareAsync();
        this.mediaPlayer.setLooping(false);
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (!autoPlay) {
                    playerPrepared = true;
                } else {
                    handler.removeCallbacks(progressUpdater);
                    handler.removeCallbacks(seekBarUpdater);
                    handler.post(progressUpdater);
                    handler.post(seekBarUpdater);
                    mediaPlayer.seekTo(seekPosition);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (playbackParams == null) {
                            playbackParams = mediaPlayer.getPlaybackParams();
                        }
                        playbackParams.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(playbackParams);
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        });
    }

    public final void startExport() {
        showExportMenu(this.recordEntity);
    }

    @Override
    public void setOnClick(View v) {
        super.setOnClick(v);
        // Routes play-button clicks through viewOnClick into the shared onClick.
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AstResultActivity.this.viewOnClick(view);
            }
        };
        findViewById(IdRes.bt_play).setOnClickListener(playClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pollers are removed before the player is released because both call mediaPlayer
        // methods and would otherwise run against a null player.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(this.seekBarUpdater);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        ((AstResultPresenter) this.presenter).release();
    }

    @Override
    public void onStop() {
        // Pauses the same way playVoice does, so playback resumes from seekPosition when the
        // screen returns.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            try {
                this.seekPosition = this.mediaPlayer.getCurrentPosition();
                this.mediaPlayer.stop();
                refreshProgress((long) this.seekPosition);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(this.seekBarUpdater);
                prepareAudio(this.recordEntity.getVoiceFilePath(), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions) {
        // 102 is the request code used by the export permission dialog; permissions are checked
        // again before exporting.
        if (requestCode == 102 && PermissionChecker2.hasPermissions(this.context, BaseActivity.STORAGE_PERMISSIONS)) {
            startExport();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions) {
        if (requestCode == 102) {
            checkPermissionDenied(this, permissions);
        }
    }

    /**
     * Scrolling is skipped while the user reads (searchActive), while searching, and for position
     * 0. Otherwise the scroll view centres the character's line: a Y offset of 1500 with a view
     * height of 800 scrolls to 1100.
     */
    public final void scrollToPlayPosition(int position) {
        if (!searchActive && (position != 0 || mediaPlayer.getCurrentPosition() <= 5 * 1000)) {
            if (!((AstResultPresenter) this.presenter).searching && position > 0) {
                int i = AppUtils.getOffsetY(this.contentText, position) - this.contentScrollView.getHeight() / 2;
                this.contentScrollView.smoothScrollTo(0, i);
            }
        }

    }

    public final void showTip(String tip) {
        this.tipText.setText(tip);
        this.tipText.setVisibility(View.VISIBLE);
    }

    public final void hideTip() {
        this.tipText.setVisibility(View.GONE);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void setSearchNumText(String text) {
        searchNumText.setText(text);
    }

    /**
     * Refuses to export empty text. Word export is offered only when the presenter has a result
     * list; the items are keyed 266 (Word), 265 (TXT) and 264 (copy).
     */
    public final void showExportMenu(ConvertRecordEntity recordEntity) {
        String currentText = ((AstResultPresenter) this.presenter).getCurrentText();
        if (TextUtils.isEmpty(currentText)) {
            ToastUtil2.showText("文本为空，不可导出");
        } else {
            List<IconItem> iconItems = new ArrayList<>();
            if (((AstResultPresenter) this.presenter).hasResultList) {
                iconItems.add(new IconItem(266, "Word导出"));
            }

            iconItems.add(new IconItem(265, "TXT导出"));

            iconItems.add(new IconItem(264, "复制文本"));
            ActionMenuDialog actionMenuDialog = new ActionMenuDialog(this.context, iconItems);
            actionMenuDialog.menuItemClickListener = new ActionMenuDialog.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(IconItem iconItem) {
                    String newFileName;
                    if (iconItem.getId() == 264) {
                        AppUtils.copyToClipboard(AstResultActivity.getContext(AstResultActivity.this), ((AstResultPresenter) AstResultActivity.getPresenterForExport(AstResultActivity.this)).getCurrentText());
                        ToastUtil2.showText("内容已复制到剪切板");
                    } else if (iconItem.getId() == 265) {
                        newFileName = FileUtils.saveText(AppUtils.sanitizeFileName(recordEntity.getVoiceName()), ((AstResultPresenter) AstResultActivity.getPresenterForTextExport(AstResultActivity.this)).getCurrentText());
                        AstResultActivity.this.showFileDialog("以 TXT 形式导出", newFileName);
                    } else if (iconItem.getId() == 266) {
                        AstResultActivity.this.showProgress("正在生成word文件");
                        AstResultPresenter presenter = (AstResultPresenter) AstResultActivity.getPresenterForWordExport(AstResultActivity.this);
                        EventBus3.exportWord(recordEntity.getId(), recordEntity.getWordFilePath(), presenter.useFilteredText ? "0" : "1", new ExportWordObserver(presenter, recordEntity));
                    }

                    EventBus3.track(recordEntity.getId(), "6");
                    return true;
                }
            };
            actionMenuDialog.show();
        }
    }

    /**
     * Opens the share dialog only for a non-empty path that points to an existing file.
     */
    public final void showFileDialog(String msg, String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
            new ShareFileDialog(this.context, msg, filePath).show();
        } else {
            ToastUtil2.showText("文件不存在");
        }
    }

    /**
     * These static accessors let the separate listener classes reach the activity's context,
     * presenter and fields.
     */
    public static Context getContext(AstResultActivity astResultActivity) {
        return astResultActivity.context;
    }

    public static void prepareAudioFile(AstResultActivity activity, String filePath) throws IOException {
        activity.prepareAudio(filePath, false);
    }

    /**
     * Marks the text as pending, drops the cached highlight HTML only if the mode actually
     * changed, switches mode, refreshes the highlight (in search form if searching), scrolls to
     * the play index and saves the choice for this record.
     */
    public static void applyFilterToggle(AstResultActivity activity, boolean checked) {
        AstResultPresenter presenter = (AstResultPresenter) activity.presenter;
        presenter.highlighter.setTextPending(true);
        if (presenter.useFilteredText != checked) {
            presenter.highlightHtml = null;
        }
        presenter.useFilteredText = checked;
        presenter.updateHighlight(presenter.searching);
        activity.scrollToPlayPosition(((AstResultPresenter) activity.presenter).highlighter.getCurPlayIndex());
        LocalCacheStore.put(String.format("%s%s", filterKeyPrefix, activity.recordEntity.getId()), checked);
    }

    /**
     * Maps the waveform scroll to a time, treating negative scroll as 0. For example, scrollX 500
     * over a 2000 px waveform of a 120000 ms track gives 30000 ms. It then seeks and refreshes the
     * display.
     */
    public static void syncAudioWithPosition(AstResultActivity activity) {
        int progressPosition = activity.audioProgressView.getScrollX() < 0 ? 0 : activity.audioProgressView.getScrollX();
        int duration = activity.getDurationMs();
        activity.seekPosition = (int) (((float) progressPosition / (float) activity.waveView.getWidth()) * (float) duration);
        activity.mediaPlayer.seekTo(activity.seekPosition);
        activity.refreshProgress((long) activity.seekPosition);
    }

    public static void setLastTapTime(AstResultActivity activity, long value) {
        activity.lastTapTime = value;
        return;
    }

    public static BasePresenter getPresenterForTouch(AstResultActivity activity) {
        return activity.presenter;
    }

    public static long getLastTapTime(AstResultActivity activity) {
        return activity.lastTapTime;
    }

    public static void setLastScrollTime(AstResultActivity activity, long value) {
        activity.lastScrollTime = value;
    }

    public static BasePresenter getPresenterForSearch(AstResultActivity activity) {
        return activity.presenter;
    }

    public static long getCurrentPositionMs(AstResultActivity activity) {
        return activity.currentPositionMs;
    }

    public static BasePresenter getPresenterForSearchQuery(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForResultCount(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForSearchReset(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForPrev(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForNext(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForTextTouch(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForTextOffset(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForScrollTouch(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForScrollCheck(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForRename(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForExport(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForTextExport(AstResultActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForWordExport(AstResultActivity astResultActivity) {
        return astResultActivity.presenter;
    }

    public static long getLastScrollTime(AstResultActivity astResultActivity) {
        return astResultActivity.lastScrollTime;
    }

    public static int getScrollStep(AstResultActivity activity) {
        return activity.scrollStep;
    }

    /**
     * Stores the new interval and returns it.
     */
    public static int setScrollStep(AstResultActivity activity, int value) {
        activity.scrollStep = value;
        return value;
    }

    public static void refreshProgress(AstResultActivity activity, long value) {
        activity.refreshProgress(value);
    }

}
