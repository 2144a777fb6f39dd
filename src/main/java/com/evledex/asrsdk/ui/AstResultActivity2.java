/*
 * Shows a transcribed recording as a list of text sections kept in step with audio playback and a
 * scrollable waveform, and lets the user search, edit, submit, rename, export and dispatch the
 * text. One MediaPlayer plays the voice file and lastPosition holds the resume point. While audio
 * plays, two handler runnables keep pushing the current position to the time label, the section
 * adapter and the waveform. stopPlay, onStop and playVoice (when already playing) stop the player
 * and prepare it again without starting it, so a later play only needs to seek and start. Loading
 * and server calls go through AstResultPresenter2, whose results come back through the small
 * callback methods here. For a flagged record, playback is held inside the presenter's
 * sectionStartPos..sectionStopPos range, and missing audio and wave files are downloaded first.
 */
package com.evledex.asrsdk.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixbevio.BaseActivity;
import ixbevio.TitleActivity;

import com.evledex.asrsdk.bean.ast.AstDownloadEvent;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;
import com.evledex.asrsdk.widget.AsrWaveView;
import com.evledex.asrsdk.widget.AudioProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionMenuDialog;
import unnamed.EventBus3;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AstResultPresenter2;
import unnamed.AstResultPresenter2.AddDisposableConsumer;
import unnamed.AstResultPresenter2.LocalSaveConsumer;
import unnamed.AstResultPresenter2.PostUpdateEvent;
import unnamed.AstResultPresenter2.RenameAction;
import unnamed.AstResultPresenter2.RenameRecordIfMissing;
import unnamed.AstResultPresenter2.SaveVoiceFunction;
import unnamed.BaseContactAdapter;
import unnamed.BasePresenter;
import unnamed.Callbacks;
import unnamed.ColorRes2;
import unnamed.ConfirmDialog;
import unnamed.DensityUtils;
import unnamed.DefaultHolder;
import unnamed.DispatchItemAction;
import unnamed.DispatchUpdateEvent;
import unnamed.DownloadManager;
import unnamed.DrawableIds;
import unnamed.DrawableIds2;
import org.greenrobot.eventbus.EventBus;
import unnamed.ExportDialog;
import unnamed.FileUtils;
import unnamed.IdRes;
import unnamed.InputDialog;
import unnamed.IntPairConsumer;
import unnamed.IoScheduler;
import unnamed.LocalCacheStore;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.PermissionHelper;
import unnamed.RStrings;
import unnamed.RefreshEvent;
import unnamed.ResToast;
import unnamed.ResourceIds;
import unnamed.ResultFunction;
import unnamed.SearchTextWatcher;
import unnamed.NoOpListener;
import unnamed.SectionEditDialog;
import unnamed.SectionEditedEvent;
import unnamed.SectionHighlightAdapter;
import unnamed.SpeedIconDialog;
import unnamed.SubmitCompleteEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.VoiceResultPopup;
import unnamed.PcmInfo;

public class AstResultActivity2 extends TitleActivity implements View.OnClickListener, Callbacks.DispatchCallback, SectionEditDialog.VoiceFileChecker, PermissionChecker2.PermissionCallback {
    /**
     * Prefix of the LocalCacheStore key that holds the per-record filter switch state; the full
     * key is this prefix followed by the record id.
     */
    public static String filterKeyPrefix = "word_filter_";

    public CheckBox filterSwitch;
    public Callbacks taskDispatchDialog;
    public TextView tipText;
    public ImageView speedButton;
    public TextView speedText;
    public ImageView nextButton;
    public ImageView prevButton;
    public TextView searchNumText;
    public View searchIndexView;
    public View inputRootView;
    public View cancelView;
    public TextView searchResultText;
    public ImageView searchPrevButton;
    public ImageView searchNextButton;
    public View switchFilterLayout;
    public View searchAndSwitchLayout;
    public View bottomLayout;
    public View searchIconLayout;
    public ImageView searchIconView;
    public TextView searchText;
    public View pcmLineView;
    public ProgressBar downloadProgress;
    public TextView navigationText;
    public TextView audioLoadingText;
    /**
     * List position of this record on the calling screen, read from the "position" extra (-1 when
     * absent) and sent back inside DispatchUpdateEvent so that screen can update the matching row.
     */
    public int itemPosition;
    public VoiceResultPopup navigationPopup;
    public SectionEditDialog editDialog;
    public TextView submitText;
    public View renameButton;
    public EditText searchInput;
    public ConvertRecordEntity record;
    public MediaPlayer mediaPlayer;
    public String voicePath;
    public PlaybackParams playbackParams;
    /**
     * Resume point in milliseconds used by play, seek and skip. It is only written through
     * saveLastPosition, which subtracts playbackOffset.
     */
    public int lastPosition;
    /**
     * Last position passed to updatePlayTime. Opening the section edit dialog captures it so the
     * position can be restored when the dialog closes.
     */
    public long currentPositionMs;
    /**
     * Time of the last waveform-scroll seek made by PlaybackSeekListener, used to throttle seeks
     * while the user drags.
     */
    public long lastSyncTime;
    public NestedScrollView nestedScrollView;
    /**
     * Whether the word filter is on. It is loaded from LocalCacheStore in initData (default true)
     * and written back whenever the switch changes.
     */
    public boolean filterEnabled;
    public RecyclerView contentRecyclerView;
    public TextView timeText;
    public ImageView playButton;
    public AsrWaveView waveView;
    public AudioProgressView progressView;
    public ExportDialog emailDialog;
    /**
     * True while a dispatch, email or edit dialog is open. The keyboard layout handler then leaves
     * the search bar and bottom bar as they are.
     */
    public boolean pickerShowing = false;

    // 搜索结果切换时跳转到对应位置，并显示当前序号
    public SectionHighlightAdapter contentAdapter = new SectionHighlightAdapter(new ResultFunction() {
        @Override
        public final Object invoke(Object o1) {
            // Called by the adapter with a target position in milliseconds. If the player is idle
            // the voice is started from that point; if it is already playing, only seekTo is
            // needed.
            Long position = (Long) o1;
            saveLastPosition(position.intValue());
            updatePlayTime(lastPosition);
            if (!mediaPlayer.isPlaying()) {
                playVoice(record.getVoiceFilePath());
            } else {
                mediaPlayer.seekTo(lastPosition);
            }
            return null;
        }
    }, new IntPairConsumer() {
        @Override
        public final Object invoke(Object o1, Object o2) {
            // Shows the search hit counter one-based, e.g. index 0 of 5 hits reads "1/5".
            Integer index = (Integer) o1;
            Integer count = (Integer) o2;
            searchNumText.setText(index.intValue() + 1 + "/" + count);
            return null;
        }
    });

    /**
     * Subtracted from every value stored in lastPosition. It stays 0 in this class, so stored
     * positions equal the values passed in.
     */
    public int playbackOffset = 0;
    /**
     * Current playback rate. It is applied on each start through PlaybackParams and also sets the
     * waveform refresh interval through scrollStep.
     */
    public float playbackSpeed = 1.0f;
    public boolean searchActive = false;
    public boolean pendingSeek = false;
    /**
     * Set once the player has been prepared without being started. playVoice then seeks and starts
     * directly instead of preparing again.
     */
    public boolean resumePending = false;
    /**
     * True while the soft keyboard is considered closed. onKeyboardLayoutChanged flips it so each
     * open or close is handled once, not on every layout pass.
     */
    public boolean layoutStable = true;
    public Handler handler = new Handler();
    /**
     * Time of the last "please wait" toast raised by touching the waveform before sections load,
     * used to show it at most once every 2 seconds.
     */
    public long lastTouchTime = 0L;

    public final int baseScrollStep = 50;
    /**
     * Delay between waveform scroll updates, baseScrollStep divided by the speed. At 2.0x it is 25
     * ms and at 0.75x it is 66 ms, so the wave keeps moving smoothly at any speed.
     */
    public int scrollStep = 50;

    /**
     * Refreshes the time label and section highlight every 500 ms and re-posts itself only while
     * the player is still playing, so it ends by itself after a stop or completion.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            updatePlayTime(mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(progressRunnable, 500L);
            }

        }
    };
    /**
     * Scrolls the waveform to the played fraction of the total duration every scrollStep ms,
     * re-posting only while playing.
     */
    public Runnable waveRunnable = new Runnable() {
        public void run() {
            scrollWaveTo((float) mediaPlayer.getCurrentPosition() / getTotalDuration());
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(waveRunnable, scrollStep);
            }
        }
    };

    /**
     * Cumulative top offsets, in pixels, of the laid-out section rows. The adapter receives this
     * same list instance in initData, so it is cleared and refilled, never replaced.
     */
    public List<Integer> itemTops = new ArrayList<>();

    /**
     * The section content TextViews, one per row, in the same order as itemTops and shared with
     * the adapter in the same way.
     */
    public List<TextView> sectionTextViews = new ArrayList<>();

    public int pendingScrollIndex = 0;

    /**
     * Together with waveDownloaded, decides when the loading spinner can be hidden. Both must be
     * true, whether a file was downloaded or was already on disk.
     */
    public boolean audioDownloaded = false;

    public boolean waveDownloaded = false;
    /**
     * Pixel range of the current section on the waveform, set by initSectionRange from the
     * section's start and stop ratios.
     */
    public int scrollMinPx = 0;
    public int scrollMaxPx = 0;

    /**
     * Cached total duration in ms. A value of 0 means "not yet known", and getTotalDuration fills
     * it on demand.
     */
    public int totalDurationMs = 0;

    public static void showCenterToast(String msg) {
        ToastUtil2.showToastGravity(String.valueOf(msg), 17);
    }

    public static void showFetchTaskError(String msg) {
        ToastUtil2.showToast("获取分派任务列表失败：".concat(String.valueOf(msg)));
    }

    public static void onSmsSendSuccess(Object o) {
        ToastUtil2.showToastGravity("短信发送成功", 17);
    }

    /**
     * Static accessors that let the listener classes in this package read and write the activity's
     * fields.
     */
    public static long getLastSyncTime(AstResultActivity2 activity) {
        return activity.lastSyncTime;
    }

    public static long setLastSyncTime(AstResultActivity2 activity, long lastSyncTime) {
        activity.lastSyncTime = lastSyncTime;
        return lastSyncTime;
    }

    public static boolean setPickerShowing(AstResultActivity2 activity, boolean showing) {
        activity.pickerShowing = showing;
        return showing;
    }

    public static BasePresenter getPresenterForDispatch(AstResultActivity2 activity) {
        return activity.presenter;
    }

    public static SectionHighlightAdapter getSectionAdapter(AstResultActivity2 activity) {
        return activity.contentAdapter;
    }

    public static Callbacks getDispatchDialog(AstResultActivity2 activity) {
        return activity.taskDispatchDialog;
    }

    // 根据波形的滚动位置同步播放进度
    public static void syncSeekPosition(AstResultActivity2 activity) {
        // Maps the waveform scroll offset to a time: scrollX 300 on a 1200 px wave of 60000 ms
        // gives 15000 ms. Negative overscroll counts as 0. For a flagged record, a position before
        // or after the section snaps to the section start. The player only seeks if it is already
        // playing; otherwise the value is just stored as the resume point.
        int scrollX = activity.progressView.getScrollX();
        int offsetX = scrollX < 0 ? 0 : scrollX;
        int position = (int) ((double) offsetX / activity.waveView.getWidth() * activity.getTotalDuration());
        if (activity.record.isFlag()) {
            AstResultPresenter2 resultPresenter = (AstResultPresenter2) activity.presenter;
            if (position < resultPresenter.sectionStartPos) {
                activity.saveLastPosition(resultPresenter.sectionStartPos);
                return;
            }
            if (position > resultPresenter.sectionStopPos) {
                activity.saveLastPosition(resultPresenter.sectionStartPos);
                return;
            }
        }
        activity.saveLastPosition(position);
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.seekTo(position);
        }
        activity.updatePlayTime(position);
    }

    public static void requestSdcardPermission(AstResultActivity2 activity) {
        // Exports at once if storage permission is already held. Otherwise it shows an explanation
        // dialog whose confirm button requests the permission with code 102, and
        // onPermissionsGranted finishes the export.
        if (PermissionChecker2.hasPermission(activity.context, BaseActivity.STORAGE_PERMISSIONS)) {
            activity.exportRecord();
            return;
        }
        PermissionDialog permissionDialog = new PermissionDialog(activity.context, 102)
                .setTitleRes(RStrings.permission_request_sdcard)
                .setMessageRes(RStrings.permission_person_sdcard);
        permissionDialog.confirmListener = v1 -> {
            ResToast.show(RStrings.sdcard);
            PermissionHelper.requestPermissions2(activity, 102, BaseActivity.STORAGE_PERMISSIONS);
        };
        permissionDialog.show();
    }

    public static void showDispatchDialog(AstResultActivity2 activity, PopupWindow window, int mode) {
        // Builds the dispatch dialog with the record id, the current sections and the voice path,
        // and wires each dialog action to a method of this activity. It then asks the presenter
        // for the contact list, whose result fills the dialog through updateDispatchList. The mode
        // comes from DispatchClickListener: 4 when a task already exists, 0 otherwise.
        // pickerShowing is set so the keyboard handler leaves the layout alone while the dialog is
        // open.
        activity.taskDispatchDialog = new Callbacks(activity.context, activity.record.getId(), activity.contentAdapter.getData(),
                activity.record.getVoiceFilePath(), mode, activity, DefaultHolder.INSTANCE,
                request -> activity.uploadDispatch(request), () -> activity.reloadDispatch(), s -> activity.sendSms(s),
                new DispatchItemAction(activity, activity.record), s -> activity.updateDispatchEndTime(s));
        activity.taskDispatchDialog.setOnDismissListener(new DispatchDismissListener(activity));
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) activity.presenter;
        BasePresenter.SuccessCallback<List> onLoaded = list -> activity.updateDispatchList(list);
        BasePresenter.ErrorCallback2 onError = ToastUtil2::showToast;
        resultPresenter.loadContactList(onLoaded);
        activity.taskDispatchDialog.show();
        activity.pickerShowing = true;
        window.dismiss();
    }

    /**
     * After a full-text submit succeeds, this restarts sync, remeasures the rows and turns the
     * submit button into a disabled gray "submitted" label so it cannot be pressed again. It then
     * posts two events so other screens can refresh.
     */
    private void onFullTextSubmitSuccess(String s) {
        ((AstResultPresenter2) presenter).startSync();
        observeSectionLayout();
        hideLoading();
        submitText.setText("已提交");
        submitText.setEnabled(false);
        submitText.setTextColor(ContextCompat.getColor(this, ColorRes2.color_gray_909ab2));
        EventBus.getDefault().post(new DispatchUpdateEvent(itemPosition, true, true));
        ToastUtil2.showToast("提交成功");
        EventBus.getDefault().post(new SubmitCompleteEvent());
    }

    private void onEmailContactsLoaded(String s, List list) {
        emailDialog.showSearchResult(list, s);
    }

    public final void shareFile(final String s) {
        // Shares the file only if the path is non-empty and points to a regular file; otherwise it
        // shows a "file does not exist" toast.
        if (TextUtils.isEmpty(s) || !new File(s).isFile()) {
            ToastUtil2.showToast("文件不存在");
            return;
        }

        final ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(s));
        
        AppUtils.shareFiles(this, arrayList);
    }

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_ast_result2;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new AstResultPresenter2(this);
    }

    /**
     * Keeps the presenter's draft mode, the local flag and the stored per-record preference in
     * step with the switch, then redraws the adapter in the new filter mode.
     */
    private void onFilterChecked(CompoundButton buttonView, boolean isChecked) {
        ((AstResultPresenter2) presenter).isDraftMode = isChecked;
        filterEnabled = isChecked;
        LocalCacheStore.put(String.format("%s%s", filterKeyPrefix, record.getId()), isChecked);
        contentAdapter.setFilterMode(isChecked, true);
    }

    @Override
    public final void parseParams() {
        // Reads the record passed as the "activity_data" serializable extra and hands the same
        // object to the presenter, which must happen before initData uses it.
        record = (ConvertRecordEntity) getIntent().getExtras().getSerializable("activity_data");
        itemPosition = getIntent().getIntExtra("position", -1);
        ((AstResultPresenter2) presenter).convertRecord = record;
    }

    private void restoreWindowAlpha(WindowManager.LayoutParams attrs) {
        attrs.alpha = 1.0f;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onClick(View v) {
        // The search icon toggles search. With no active keyword it opens the input and hides the
        // filter switch; with one it closes the input, clears the highlights and restores the
        // filter switch. The switch is disabled while searching so the text does not change under
        // the search results.
        if (v.getId() == IdRes.ll_search_icon) {
            if (!((AstResultPresenter2) presenter).isSectionsLoaded) {
                ToastUtil2.showToast("请稍后...");
                return;
            }
            if (!contentAdapter.hasKeyword()) {
                searchText.setText("关闭搜索");
                searchIconView.setImageResource(DrawableIds2.icon_ast_search_close);
                inputRootView.setVisibility(View.VISIBLE);
                searchAndSwitchLayout.setVisibility(View.GONE);
                switchFilterLayout.setVisibility(View.INVISIBLE);
                filterSwitch.setEnabled(false);
                AppUtils.showKeyboard(context, searchInput);
            } else {
                searchIndexView.setVisibility(View.GONE);
                inputRootView.setVisibility(View.GONE);
                searchText.setText("搜索");
                switchFilterLayout.setVisibility(View.VISIBLE);
                filterSwitch.setEnabled(true);
                searchIconView.setImageResource(DrawableIds2.icon_ast_search);
                searchInput.clearFocus();
                AppUtils.hideKeyboard(context, searchInput);
                contentAdapter.clearSearch();
                resetSearch();
            }
        } else if (v.getId() == IdRes.iv_ast_clear) {
            searchInput.setText("");
        } else if (v.getId() == IdRes.tv_cancel) {
            searchIndexView.setVisibility(View.GONE);
            inputRootView.setVisibility(View.GONE);
            searchText.setText("搜索");
            searchIconView.setImageResource(DrawableIds2.icon_ast_search);
            searchInput.clearFocus();
            AppUtils.hideKeyboard(context, searchInput);
            contentAdapter.clearSearch();
            resetSearch();
        } else if (v.getId() == IdRes.bt_ast_speed) {
            // Speed choices from 2.0x down to 0.5x. Returning true from the listener lets the
            // dialog treat the choice as handled.
            List<SpeedIconItem> options = new ArrayList<>();
            options.add(new SpeedIconItem("2.0x", 2.0f));
            options.add(new SpeedIconItem("1.5x", 1.5f));
            options.add(new SpeedIconItem("1.25x", 1.25f));
            options.add(new SpeedIconItem("1.0x", 1.0f));
            options.add(new SpeedIconItem("0.75x", 0.75f));
            options.add(new SpeedIconItem("0.5x", 0.5f));
            SpeedIconDialog speedDialog = new SpeedIconDialog(this, options);
            speedDialog.listener = item -> {
                setSpeed(item);
                return true;
            };
            speedDialog.show();

        } else if (v.getId() == IdRes.bt_play) {
            togglePlay(false, 0);
        } else if (v.getId() == IdRes.ivRightMore) {
            if (AppUtils.isProofreadMode()) {
                AppUtils.hideKeyboard(this, v);
                View contentView = LayoutInflater.from(this).inflate(ResourceIds.popup_ast_task_dispatch, null);
                final TextView export = (TextView) contentView.findViewById(IdRes.tv_export);
                TextView dispatch = (TextView) contentView.findViewById(IdRes.tv_task_dispatch);

                // Popup height in dp. A flagged record hides the dispatch entry and its divider,
                // so the popup shrinks to 50 dp with a matching background.
                int h = 100;
                if (this.record.isFlag()) {
                    h = 50;
                    contentView.setBackgroundResource(DrawableIds.svg_ic_ast_task_dispatch_popup_bg_50dp);
                    dispatch.setVisibility(View.GONE);
                    contentView.findViewById(IdRes.view_line).setVisibility(View.GONE);
                }

                final PopupWindow popupWindow = new PopupWindow(contentView,
                        DensityUtils.dp2px(this, 110.0f),
                        DensityUtils.dp2px(this, h));

                popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                int[] location = new int[2];
                rightMoreView.getLocationOnScreen(location);
                // Places the popup left of the more button by half its width plus 10 px, and a
                // quarter of its height below the button's top.
                popupWindow.showAtLocation(rightMoreView, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() / 2 - 10, location[1] + popupWindow.getHeight() / 4);

                export.setOnClickListener(new SdcardPermissionClickListener(this, popupWindow));
                dispatch.setOnClickListener(new DispatchClickListener(this, popupWindow));
                return;
            }

            if (PermissionChecker2.hasPermission(context, BaseActivity.STORAGE_PERMISSIONS)) {

                exportRecord();

            } else {

                PermissionDialog permissionDialog = new PermissionDialog(context, 102)
                        .setTitleRes(RStrings.permission_request_sdcard)
                        .setMessageRes(RStrings.permission_person_sdcard);
                permissionDialog.confirmListener = v1 -> {
                    ResToast.show(RStrings.sdcard);

                    PermissionHelper.requestPermissions2(this, 102, BaseActivity.STORAGE_PERMISSIONS);
                };
                permissionDialog.show();
            }



        } else if (v.getId() == IdRes.tv_submit) {
            // Submitting the full text can only be done once, so the user confirms first; only the
            // confirm button calls submitFullText.
            ConfirmDialog confirmDialog = new ConfirmDialog(this).init().setConfirmColor(ColorRes2.color_blue_7FFF)
                    .setCancelText("取消").setConfirmText("确定").setMessage("提示", "全文提交后，将无法再次提交，\n请您确认所有文字均已校对完成");
            confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public final boolean onConfirm() {
                    submitFullText(AstResultActivity2.this);
                    return super.onConfirm();
                }
            };
            confirmDialog.show();
        } else if (v.getId() == IdRes.bt_rename) {
            // The dialog starts with the current title; renameFile acts as its validator and
            // returns false for names it rejects.
            InputDialog renameDialog = new InputDialog(context).setInputText(this.titleView.getText().toString());
            renameDialog.validator = s -> renameFile(s);
            renameDialog.show();
        } else if (v.getId() == IdRes.bt_player_prev) {
            this.skipPlayPosition(false);
        } else if (v.getId() == IdRes.bt_player_next) {
            this.skipPlayPosition(true);
        } else if (v.getId() == IdRes.ivBack) {
            AppUtils.hideKeyboard(context, this.searchInput);
            this.finish();
        } else if (v.getId() == IdRes.tv_navigation) {
            if (this.navigationPopup == null) {
                this.navigationPopup = new VoiceResultPopup(this);
            }

            // Dims the window to half opacity while the speaker navigation popup is shown;
            // restoreWindowAlpha resets it to 1 when the popup closes.
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.alpha = 0.5f;
            this.getWindow().setAttributes(attributes);

            this.navigationPopup.setOnDismissListener(() -> restoreWindowAlpha(attributes));
            this.navigationPopup.setOnItemClickListener(position -> scrollToItem(position));
            this.navigationPopup.setData(((AstResultPresenter2) presenter).speakerList);
            this.navigationPopup.showAtLocation(this.navigationText, 5, 0, 0);
        }
    }

    @Override
    public final boolean isVoiceFileReady() {
        // Ready only when the voice path names an existing regular file, not a directory or a
        // missing path.
        return new File(this.record.getVoiceFilePath()).isFile();
    }

    @Override
    public final void togglePlay(boolean seek, int position) {
        // Nothing plays until the presenter reports the sections as loaded. With seek true,
        // playback restarts from the given position. Otherwise, if the last position sits at the
        // end, the player rewinds to 0 and starts after 50 ms; for a flagged record, a position
        // outside the section is moved to the section start. Calling this while playing leads to
        // playVoice, which stops playback, so the play button works as a toggle.
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) this.presenter;
        if (!resultPresenter.isSectionsLoaded) {
            ToastUtil2.showToast("请稍后...");
        } else {
            if (seek) {
                this.saveLastPosition(position);
                this.playVoice(this.record.getVoiceFilePath());
            } else {
                if (this.lastPosition == this.getTotalDuration()) {
                    this.saveLastPosition(0);
                    this.mediaPlayer.seekTo(this.lastPosition);
                    this.updatePlayTime(this.lastPosition);
                    this.searchInput.postDelayed(this::playCurrentVoice, 50L);
                    return;
                }

                if (record.isFlag()) {
                    if (this.lastPosition < resultPresenter.sectionStartPos || this.lastPosition > resultPresenter.sectionStopPos) {
                        this.lastPosition = resultPresenter.sectionStartPos;
                    }
                }

                this.playVoice(this.record.getVoiceFilePath());
            }
        }
    }

    private void playCurrentVoice() {
        playVoice(record.getVoiceFilePath());
    }

    private boolean onExportItemClick(ConvertRecordEntity record, IconItem item) {
        switch (item.getId()) {
            // Item ids come from showExportMenu: 265 writes the full text to a file named after
            // the voice and shares it, 266 and 268 build a Word file through the presenter (268
            // passes true), 267 opens the email export dialog, and 264 copies the text to the
            // clipboard.
            case 265:
                shareFile(FileUtils.writeTextFile(AppUtils.getVoicePath(record.getVoiceName()), ((AstResultPresenter2) presenter).getFullText()));
                break;
            case 266:
                showProgress("正在生成word文件");
                ((AstResultPresenter2) presenter).convertToText(record, Boolean.FALSE);
                break;
            case 268:
                showProgress("正在生成word文件");
                ((AstResultPresenter2) presenter).convertToText(record, Boolean.TRUE);
                break;
            case 267:
                // The email dialog searches contacts through requestEmailShare and sends through
                // buildEmailShare. While it is open, pickerShowing stops the keyboard handler from
                // reshuffling the layout, and the dismiss listener clears it again.
                emailDialog = new ExportDialog(this, s -> requestEmailShare(s), list -> buildEmailShare(record, list));
                emailDialog.show();
                this.pickerShowing = true;
                emailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        AstResultActivity2.this.pickerShowing = false;
                    }
                });
                BasePresenter.SuccessCallback<List> onLoaded = list -> onEmailRecipientsPicked(list);
                BasePresenter.ErrorCallback2 onError = ToastUtil2::showToast;
                ((AstResultPresenter2) this.presenter).loadContactUsers(onLoaded);
                break;
            case 264:
                AppUtils.copyToClipboard(this.context, ((AstResultPresenter2) this.presenter).getFullText());
                ToastUtil2.showToast("内容已复制到剪切板");
                break;
            default:
                break;
        }
        // Every export choice, including ids not handled above, records a tracking event, and
        // returning true tells the menu the click was handled.
        EventBus3.track(record.getId(), "6");
        return true;
    }

    public final void observeSectionLayout() {
        // Registers a one-shot listener. Rows are measured on the first layout pass where the list
        // has a height, and the listener then removes itself so later layouts do not remeasure. It
        // is called again after every edit or submit that can change row heights.
        contentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (contentRecyclerView.getHeight() > 0) {
                    contentRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Clears and refills the shared lists in row order. Each top is the sum of the
                    // heights above, e.g. rows of 120 and 80 px give tops 0, 120 and 200.
                    itemTops.clear();
                    sectionTextViews.clear();
                    int itemTop = 0;
                    for (int i = 0; i < contentRecyclerView.getChildCount(); i++) {
                        new StringBuilder("item height--->").append(i).append(":")
                                .append(contentRecyclerView.getChildAt(i).getHeight());
                        itemTops.add(itemTop);
                        itemTop += contentRecyclerView.getChildAt(i).getHeight();
                        sectionTextViews.add((TextView) contentRecyclerView.getChildAt(i).findViewById(IdRes.tv_section_content));
                    }
                }
            }
        });
    }

    private void graphAlphaAnimation(ValueAnimator animator) {
        Float alpha = (Float) animator.getAnimatedValue();
        this.bottomLayout.setAlpha(alpha);
    }

    public final void updatePlayTime(final long position) {
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) presenter;
        // For a flagged record, reaching sectionStopPos stops playback and shows the play icon, so
        // playback never runs past the section. Calls with -1 at setup display 0 seconds, because
        // integer division rounds toward zero.
        if (record.isFlag() && position >= resultPresenter.sectionStopPos) {
            if (!this.record.voiceExists()) {
                this.playButton.setImageResource(DrawableIds2.ic_record_can_not_play);

            } else {
                this.playButton.setImageResource(DrawableIds2.ic_record_play);

            }
            this.timeText.setText(String.format("%s / %s", AppUtils.formatTime(position / 1000L), AppUtils.formatTime((getTotalDuration()) / 1000)));
            stopPlay();
            return;
        }
        // The icon shows "cannot play" when the voice file is absent, otherwise pause while
        // playing and play while idle.
        if (!this.record.voiceExists()) {
            this.playButton.setImageResource(DrawableIds2.ic_record_can_not_play);

        } else {
            this.playButton.setImageResource(this.mediaPlayer.isPlaying() ? DrawableIds2.ic_record_pause : DrawableIds2.ic_record_play);

        }


        this.timeText.setText(String.format("%s / %s", AppUtils.formatTime(position / 1000L), AppUtils.formatTime((getTotalDuration()) / 1000)));
        // Stores the position and moves the section highlight. If the edit dialog is following
        // playback, the highlight inside it moves as well, and leaving the dialog's audio range
        // stops both players.
        this.currentPositionMs = position;
        // 更新节列表的高亮和滚动（总是执行，不受弹窗状态影响）
        contentAdapter.updatePlayPosition(position);
        // 更新节编辑弹窗的播放进度
        if (editDialog != null && editDialog.playbackSynced && editDialog.isShowing()) {
            // 检查当前播放位置是否在当前弹窗音频范围内
            if (editDialog.isPositionInRange((int) position)) {
                // 在范围内，更新高亮
                editDialog.highlightPosition(position);
            } else {
                // 不在范围内，停止播放同步
                if (editDialog.playbackSynced) {
                    editDialog.pausePlayback();
                    editDialog.resetPlayback();
                    stopPlay();
                }
            }
        }
    }



    @Override
    public final void setSpeed(SpeedIconItem item) {
        // Speed and label change at once. If playing on API 23 or later, the new rate is applied
        // now; otherwise it takes effect on the next start, which reads playbackSpeed.
        playbackSpeed = (Float) item.getValue();
        speedText.setText(item.getName());

        if (mediaPlayer.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (playbackParams == null) {
                    playbackParams = mediaPlayer.getPlaybackParams();
                }
                playbackParams.setSpeed(playbackSpeed);
                mediaPlayer.setPlaybackParams(playbackParams);
            }
        }

        // Integer division of the 50 ms base by the speed, e.g. 1.5x gives 33 ms and 0.5x gives
        // 100 ms.
        scrollStep = (int)(baseScrollStep / playbackSpeed);
    }

    @Override
    public void findView(View rootView) {
        // Finds the player, waveform and search views. Only the search icon and play button are
        // wired to onClick here; initData wires the rest after it replaces the title bar.
        super.findView(rootView);
        nestedScrollView = (NestedScrollView) findViewById(IdRes.nested_scroll_view);
        contentRecyclerView = (RecyclerView) findViewById(IdRes.rv_content);
        tipText = (TextView) findViewById(IdRes.tvTip);


        progressView = (AudioProgressView) findViewById(IdRes.layout_pcm_wave);
        timeText = (TextView) findViewById(IdRes.tv_time);
        playButton = (ImageView) findViewById(IdRes.bt_play);
        waveView = (AsrWaveView) findViewById(IdRes.pcm_wave_view);
        filterSwitch = (CheckBox) findViewById(IdRes.switch_filter);
        speedButton = (ImageView) findViewById(IdRes.bt_ast_speed);
        speedText = (TextView) findViewById(IdRes.tv_ast_speed);
        nextButton = (ImageView) findViewById(IdRes.bt_player_next);
        prevButton = (ImageView) findViewById(IdRes.bt_player_prev);
        searchNumText = (TextView) findViewById(IdRes.tv_search_num);
        searchIndexView = findViewById(IdRes.searchIndexView);
        searchResultText = (TextView) findViewById(IdRes.tv_search_result);
        searchPrevButton = (ImageView) findViewById(IdRes.iv_search_prev);
        searchNextButton = (ImageView) findViewById(IdRes.iv_search_next);
        switchFilterLayout = findViewById(IdRes.layout_switch_filter);
        searchIconLayout = findViewById(IdRes.ll_search_icon);
        searchIconView = (ImageView) findViewById(IdRes.iv_search_icon);
        searchText = (TextView) findViewById(IdRes.tvSearchText);
        pcmLineView = findViewById(IdRes.view_pcm_line);
        downloadProgress = (ProgressBar) findViewById(IdRes.pb_download_progress);
        navigationText = (TextView) findViewById(IdRes.tv_navigation);
        audioLoadingText = (TextView) findViewById(IdRes.tv_audio_download_loading);
        bottomLayout = findViewById(IdRes.bottom_ll);
        searchAndSwitchLayout = findViewById(IdRes.ll_search_and_switch);

        searchIconLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        // 暂停编辑弹窗中的播放
        if (editDialog != null && editDialog.isShowing()) {
            // Pauses the edit dialog's own playback before the main player is handled.
            editDialog.pausePlayback();
        }

        // 只停止主 MediaPlayer，不释放资源
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // If audio is playing, this saves the position, stops and prepares the player again
            // without starting it. Pending progress updates are cancelled so they do not run after
            // the activity leaves the screen.
            try {
                this.saveLastPosition(mediaPlayer.getCurrentPosition());
                clearKeepScreenOn();
                mediaPlayer.stop();

                this.updatePlayTime(lastPosition);
                handler.removeCallbacks(progressRunnable);
                handler.removeCallbacks(waveRunnable);
                this.startPlayer(record.getVoiceFilePath(), false);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        // 清除搜索状态
        if (contentAdapter.hasKeyword()) {
            // Leaving the screen also closes any active search so it does not reappear half-open
            // on return.
            searchIndexView.setVisibility(View.GONE);
            inputRootView.setVisibility(View.GONE);
            searchText.setText("搜索");
            searchIconView.setImageResource(DrawableIds2.icon_ast_search);
            searchInput.clearFocus();
            AppUtils.hideKeyboard(context, searchInput);
            resetSearch();
            contentAdapter.clearSearch();
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses and releases every dialog and popup still held, stops screen-on and
        // auto-scroll, cancels both runnables, then stops and releases the player. The presenter's
        // disposable container is dropped and any running parse is disposed.
        super.onDestroy();

        // 释放所有 Dialog 引用
        if (emailDialog != null) {
            if (emailDialog.isShowing()) {
                emailDialog.dismiss();
            }
            emailDialog.release();
            emailDialog = null;
        }

        if (taskDispatchDialog != null) {
            if (taskDispatchDialog.isShowing()) {
                taskDispatchDialog.dismiss();
            }
            taskDispatchDialog.release();
            taskDispatchDialog = null;
        }

        if (editDialog != null) {
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }

        // 释放 PopupWindow
        if (navigationPopup != null) {
            if (navigationPopup.isShowing()) {
                navigationPopup.dismiss();
            }
            navigationPopup = null;
        }

        this.clearKeepScreenOn();
        contentAdapter.stopAutoScroll();
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(waveRunnable);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        AstResultPresenter2 resultPresenter = (AstResultPresenter2) presenter;
        resultPresenter.compositeDisposable = null;
        if (resultPresenter.parseDisposable != null) {
            resultPresenter.parseDisposable.dispose();
            resultPresenter.parseDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(AstDownloadEvent response) {

        // Download events are matched by file name: the record's app file id is the audio, and the
        // same id with ".wave" appended is the waveform. An error hides the spinner at once.
        // Success only hides it once the other file is also done, since setLoadingState(false)
        // needs both files.
        if (TextUtils.equals(record.getAppFileID(), response.getFileName())) {
            if (response.isError()) {
                setLoadingState(false);
                ToastUtil2.showToast("文件下载失败");
                return;
            }

            if (response.isCompleted()) {
                audioDownloaded = true;

                // 只有两个文件都下载完成后才刷新UI
                if (waveDownloaded) {
                    setLoadingState(false);
                }

                // Checks the file on disk again so the play button reflects whether the downloaded
                // audio is really there.
                record.initVoiceExists();
                if (!record.voiceExists()) {

                    this.playButton.setImageResource(DrawableIds2.ic_record_can_not_play);

                } else {

                    this.playButton.setImageResource(DrawableIds2.ic_record_play);

                }
            }
        } else if (TextUtils.equals(record.getAppFileID() + ".wave", response.getFileName())) {
            if (response.isError()) {
                setLoadingState(false);
                ToastUtil2.showToast("波形文件下载失败");
                return;
            }

            if (response.isCompleted()) {
                waveDownloaded = true;

                if (audioDownloaded) {
                    setLoadingState(false);
                }
            }
        }

    }

    @Override
    public final void initData() {
        // Nested scrolling is turned off so the NestedScrollView does the scrolling. The adapter
        // receives the shared row lists it uses for auto-scroll before it is bound.
        contentRecyclerView.setNestedScrollingEnabled(false);
        contentAdapter.setScrollViews(nestedScrollView, itemTops, sectionTextViews);
        this.observeSectionLayout();
        contentAdapter.bindToRecyclerView(contentRecyclerView);

        // Row child clicks: the edit button opens the section edit dialog, while the confirm and
        // cancel buttons send status "1" or "2" for the section's staff code through
        // rejectDispatch and update the row on success.
        contentAdapter.onItemChildClickListener = new BaseContactAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseContactAdapter adapter, final View view, final int position1) {

                final SectionBean section = (SectionBean) contentAdapter.getData().get(position1);

                if (view.getId() == IdRes.tv_edit) {
                    // Playback stops and the current position is captured in a, so closing the
                    // dialog can put the main player back where it was.
                    pickerShowing = true;
                    stopPlay();
                    final int a = (int) currentPositionMs;
                    editDialog = (new SectionEditDialog(AstResultActivity2.this, record.isFlag(), (oldWords, newText) -> onSectionEditSubmit(view, section, position1, oldWords, newText), NoOpListener.INSTANCE, (oldWords, newText) -> onSectionEditCommit(view, section, position1, oldWords, newText))).setSection((SectionBean) contentAdapter.getData().get(position1), filterEnabled);
                    editDialog.show();
                    // 设置弹窗dismiss监听，清除 pickerShowing
                    editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            // On close, clears the dialog flags, stops any playback, restores the
                            // saved position and scrolls the waveform to match it.
                            pickerShowing = false;
                            editDialog = null;
                            stopPlay();
                            saveLastPosition(a);
                            updatePlayTime(a);
                            scrollWaveTo((double) lastPosition / (double) getTotalDuration());
                        }
                    });
                    // While the dialog is open, the resume point is moved to the dialog's start
                    // position.
                    saveLastPosition(editDialog.startPosition);
                } else {
                    if (view.getId() == IdRes.tv_confirm) {
                        ((AstResultPresenter2) presenter).rejectDispatch(section.getStaffCode(), "1", o -> onTaskConfirmed(position1, o));

                    } else if (view.getId() == IdRes.tv_cancel) {
                        ((AstResultPresenter2) presenter).rejectDispatch(section.getStaffCode(), "2", o -> onTaskRejected(position1, o));
                    }
                }
            }

            private void onTaskRejected(int position, Object o) {
                contentAdapter.setRejectStatus(2, position);
                ((AstResultPresenter2) presenter).updateEditorStatus(2, position);
                ToastUtil2.showToast("任务驳回成功");
            }

            private void onSectionEditSubmit(View view, SectionBean section, int position21, List oldWords, String newText) {
                AppUtils.hideKeyboard(AstResultActivity2.this, view);
                saveSectionEdit(AstResultActivity2.this, newText, oldWords, section, position21);
            }

            private void onTaskConfirmed(int position, Object o) {
                contentAdapter.setRejectStatus(1, position);
                ((AstResultPresenter2) presenter).updateEditorStatus(1, position);
                ToastUtil2.showToast("操作成功");
            }

            private void onSectionEditCommit(View view, SectionBean section, int position22, List oldWords, String newText) {
                AppUtils.hideKeyboard(AstResultActivity2.this, view);
                saveSectionEdit(AstResultActivity2.this, newText, oldWords, section, position22);
            }
        };

        // Swaps in a custom title layout at index 0 with the old layout params, then looks up the
        // title bar views again from the new layout.
        rootView.removeView(titleLayout);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        View newTitleLayout = titleLayout = LayoutInflater.from(context).inflate(ResourceIds.layout_ast_title2, null, false);
        rootView.addView(newTitleLayout, 0, params);
        titleView = (TextView) titleLayout.findViewById(IdRes.tvTitle);
        backView = titleLayout.findViewById(IdRes.ivBack);
        renameButton = titleLayout.findViewById(IdRes.bt_rename);
        searchInput = (EditText) findViewById(IdRes.et_ast_input);
        inputRootView = findViewById(IdRes.root_ast_input);
        cancelView = titleLayout.findViewById(IdRes.tv_cancel);
        rightMoreView = (ImageView) titleLayout.findViewById(IdRes.ivRightMore);
        submitText = (TextView) titleLayout.findViewById(IdRes.tv_submit);
        renameButton.setOnClickListener(this);
        renameButton.setVisibility(record.isProofreader() ? View.GONE : View.VISIBLE);
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        findViewById(IdRes.tv_cancel).setOnClickListener(this);
        ImageView clearView = (ImageView) findViewById(IdRes.iv_ast_clear);
        clearView.setOnClickListener(this);
        // Shows the clear button only while the search box has text.
        SearchTextWatcher.bind(searchInput, s -> updateClearVisibility(clearView, s));
        // Animates the bottom bar's alpha from 0 to 1 over 300 ms. onKeyboardLayoutChanged starts
        // it when the keyboard closes.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animator1 -> graphAlphaAnimation(animator1));
        animator.setDuration(300L);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardLayoutChanged(animator));
        searchPrevButton.setOnClickListener(v -> onSearchPrevClick(v));
        searchNextButton.setOnClickListener(v -> onSearchNextClick(v));
        setTitle(record.getVoiceName());
        ((AstResultPresenter2) presenter).recordId = record.getId();
        ((AstResultPresenter2) presenter).appFileId = record.getAppFileID();
        // One player is created here and reused; startPlayer and initMediaPlayer call reset on it
        // instead of creating new ones.
        mediaPlayer = new MediaPlayer();
        // For a flagged record whose audio or waveform file is missing, this shows the loading
        // state and downloads what is missing. The waveform is only fetched when a wave file id
        // exists; otherwise it counts as done. onEvent finishes loading when both downloads report
        // completion.
        if (this.record.isFlag() && (!new File(this.record.getVoiceFilePath()).exists() || !new File(((AstResultPresenter2) this.presenter).getWavePath()).exists())) {
            if (!new File(this.record.getVoiceFilePath()).exists()) {
                setLoadingState(true);
                String audioUrl = ApiUrls.BASE_URL + "xhdjzq-mdc/file/download/" + record.getMdcId();
                DownloadManager.InstanceHolder.getInstance().startDownload(audioUrl, record.getAppFileID());
            } else {
                audioDownloaded = true;
            }

            if (!new File(((AstResultPresenter2) this.presenter).getWavePath()).exists() &&
                    record.getWaveFileId() != null) {
                String waveUrl = ApiUrls.BASE_URL + "xhdjzq-mdc/file/download/" + record.getWaveFileId();
                DownloadManager.InstanceHolder.getInstance().startDownload(waveUrl, record.getAppFileID() + ".wave");
            } else {
                waveDownloaded = true;
            }
            // If nothing needed downloading, loading ends at once.
            if (audioDownloaded && waveDownloaded) {
                setLoadingState(false);
            }
        } else {
            setLoadingState(false);
        }




        // Before sections load, touching the waveform is swallowed and shows a toast at most once
        // every 2 seconds. After that, a press or drag stops playback, and returning false lets
        // the view still handle the scroll.
        progressView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (!((AstResultPresenter2) presenter).isSectionsLoaded) {
                    if (System.currentTimeMillis() - lastTouchTime > 2000L) {
                        ToastUtil2.showToast("请稍后...");
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }

                    return true;
                }

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    AstResultActivity2.this.stopPlay();
                }
                return false;
            }
        });

        // The listener is attached before setChecked below, so restoring the saved state also runs
        // onFilterChecked and syncs the presenter's draft mode.
        filterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterChecked(buttonView, isChecked));

        // Filter defaults to on when no value is stored for this record.
        filterEnabled = (Boolean) LocalCacheStore.get(String.format("%s%s", filterKeyPrefix, record.getId()), Boolean.TRUE);
        contentAdapter.setFilterMode(filterEnabled, false);
        filterSwitch.setChecked(filterEnabled);


        speedButton.setOnClickListener(this);
        // The player is only prepared when the voice file is present; otherwise it waits for the
        // download to finish.
        if (this.record.voiceExists()) {
            this.initMediaPlayer();
        }

        ((AstResultPresenter2) presenter).startSync();
    }

    /**
     * Resets the player and prepares it asynchronously. canStart is passed to onStartPlayback,
     * which either starts playback or just marks the player as ready to resume.
     */
    public final void startPlayer(String path, boolean canStart) throws IOException {
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(path);
        this.voicePath = path;
        this.mediaPlayer.prepareAsync();
        this.mediaPlayer.setLooping(false);

        this.mediaPlayer.setOnPreparedListener(player -> onStartPlayback(canStart, player));

    }

    @Override
    public final void stopPlay() {
        // Runnables are removed first, so progress updates end even when the player was already
        // idle.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(waveRunnable);

        // A stopped MediaPlayer cannot seek or start until it is prepared again, so after stopping
        // this prepares it at once without starting; resumePending then lets the next play seek
        // and start.
        if (this.mediaPlayer.isPlaying()) {
            try {

                this.saveLastPosition(mediaPlayer.getCurrentPosition());
                this.mediaPlayer.stop();
                this.updatePlayTime(lastPosition);
                clearKeepScreenOn();
                contentAdapter.stopAutoScroll();
                handler.removeCallbacks(progressRunnable);
                handler.removeCallbacks(waveRunnable);
                this.startPlayer(this.record.getVoiceFilePath(), false);
            } catch (IOException e) {
                e.printStackTrace();
                "stopPlay:".concat(String.valueOf(e));
            }

        }
    }

    public final String getTitleText() {
        return titleView.getText().toString();
    }

    /**
     * true swaps the waveform, line and time for the download spinner and text. false shows the
     * waveform, loads wave data, prepares the player, reads the real duration and moves both the
     * waveform and the resume point to the section start.
     */
    public final void setLoadingState(boolean loading) {
        if (loading) {
            progressView.setVisibility(View.GONE);
            pcmLineView.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);
            audioLoadingText.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            pcmLineView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);

            downloadProgress.setVisibility(View.GONE);
            audioLoadingText.setVisibility(View.GONE);
            AstResultPresenter2 resultPresenter = (AstResultPresenter2) presenter;
            resultPresenter.loadWaveform(new File(record.getVoiceFilePath()), record.getVoiceTime());
            initMediaPlayer();
            totalDurationMs = readFileDuration();
            scrollWaveTo((double) resultPresenter.sectionStartPos / (double) getTotalDuration());
            saveLastPosition(resultPresenter.sectionStartPos);
            updatePlayTime(-1L);

        }
    }

    // 滚动到指定节
    private void scrollToItem(int position) {
        // Scrolls only if the row is currently laid out; the navigation popup closes either way.
        View selectedView = contentRecyclerView.getLayoutManager().findViewByPosition(position);
        if (selectedView != null) {

            nestedScrollView.smoothScrollTo(0, selectedView.getTop());

        }
        if (navigationPopup != null && navigationPopup.isShowing()) {
            navigationPopup.dismiss();
        }
    }

    public final int getTotalDuration() {

        // Computed once. It uses the file's real duration if the voice exists and reads as more
        // than 0, otherwise the record's stored voice time.
        if (totalDurationMs == 0) {

            int duration = 0;
            if (record.voiceExists()) {
                duration = readFileDuration();
            }

            totalDurationMs = duration > 0 ? duration : (int) record.getVoiceTime();
        }
        return totalDurationMs;
    }

    public final int readFileDuration() {
        int duration;
        // A separate, synchronously prepared player is used so the main player's state is
        // untouched. It is always released, and an IO failure gives 0.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(record.getVoiceFilePath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();  // 毫秒
        } catch (IOException e) {
            e.printStackTrace();
            duration = 0;
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    // 跳到当前音频区间的起点，并记下区间在波形上的像素范围
    public final void initSectionRange() {
        // With start 10000 ms, stop 30000 ms, total 60000 ms and a 1200 px wave, the waveform
        // scrolls to 200 px, the range is 200..600 px and playback resumes from 10000 ms.
        double startRatio = (double) ((AstResultPresenter2) presenter).sectionStartPos / (double) getTotalDuration();
        scrollWaveTo(startRatio);
        saveLastPosition(((AstResultPresenter2) presenter).sectionStartPos);
        updatePlayTime(lastPosition);
        double stopRatio = (double) ((AstResultPresenter2) presenter).sectionStopPos / (double) getTotalDuration();
        scrollMinPx = (int) ((double) waveView.getWidth() * startRatio);
        scrollMaxPx = (int) ((double) waveView.getWidth() * stopRatio);
    }

    public final void scrollWaveTo(double ratio) {


        // Pixel offset is the wave width times the fraction; e.g. 0.5 on a 1200 px wave gives 600.
        double scrollX = (double) waveView.getWidth() * ratio;

        // Skipped while the user is dragging so automatic updates do not fight the finger.
        if (!progressView.isTouching) {
            progressView.scrollTo((int) scrollX, 0);
        }
    }

    public final void initMediaPlayer() {
        try {
            // Prepares the player without starting it; the prepared callback refreshes the time
            // label and records the path.
            this.mediaPlayer.reset();

            this.mediaPlayer.setDataSource(record.getVoiceFilePath());

            this.mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(player -> onMediaPrepared(player));

        } catch (IOException e) {
            e.printStackTrace();
            "initMusic:".concat(String.valueOf(e));
        }
    }

    public final void exportRecord() {

        this.showExportMenu(this.record);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 102, the storage request, is handled; a denial goes to checkPermissionDenied.
        if (requestCode == 102) {
            checkPermissionDenied(this, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Permission is checked again before exporting because the grant callback may cover only
        // some of the requested permissions.
        if (requestCode == 102 && PermissionChecker2.hasPermission(context, BaseActivity.STORAGE_PERMISSIONS)) {
            exportRecord();
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard search action is handled. An empty keyword or empty full text shows a
        // toast. A keyword not found in the full text resets search; a found one replaces any
        // previous highlights and shows the hit count.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil2.showToast("搜索的内容不能为空");
                return true;
            }

            String fullText = ((AstResultPresenter2) presenter).getFullText();
            if (fullText.isEmpty()) {
                ToastUtil2.showToast("暂无可供搜索的文字");
                return true;
            }

            if (fullText.contains(keyword)) {
                this.switchFilterLayout.setVisibility(View.INVISIBLE);
                this.filterSwitch.setEnabled(false);
                searchIndexView.setVisibility(View.VISIBLE);

                if (contentAdapter.hasKeyword()) {
                    contentAdapter.clearSearch();
                }
                contentAdapter.search(keyword);
                ToastUtil2.showToastGravity(String.format("本次搜索共 %d 条结果", contentAdapter.getKeywordCount()), 17);
            } else {
                this.resetSearch();

                ToastUtil2.showToast("没有搜索到结果");
                contentAdapter.clearSearch();
            }

            AppUtils.hideKeyboard(this, this.searchInput);
            handled = true;
        }

        return handled;
    }

    /**
     * Hides the search rows, empties the input, re-enables the filter switch and drops the
     * adapter's highlights.
     */
    public final void resetSearch() {
        searchIndexView.setVisibility(View.GONE);
        inputRootView.setVisibility(View.GONE);
        searchInput.setText("");
        this.searchActive = false;
        switchFilterLayout.setVisibility(View.VISIBLE);
        filterSwitch.setEnabled(true);
        contentAdapter.clearSearch();
    }

    // 根据软键盘的弹出与收起切换输入框和底部栏
    private void onKeyboardLayoutChanged(ValueAnimator animator) {
        // Keyboard height is the root view height minus the bottom of the visible frame. More than
        // 200 px counts as open; at most that counts as closed.
        Rect r = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int rootHeight = this.getWindow().getDecorView().getRootView().getHeight();
        int keypadHeight = rootHeight - r.bottom;
        if (keypadHeight > 200) {
            // Runs once per opening. If a dialog is showing, the flag still flips but the layout
            // is not changed, so the dialog's input does not swap the bars.
            if (this.layoutStable) {
                this.layoutStable = false;
                if (this.pickerShowing) {
                    return;
                }
                inputRootView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                searchAndSwitchLayout.setVisibility(View.GONE);
                searchIconLayout.setVisibility(View.GONE);

            }
        } else if (!layoutStable) {
            // On close, brings back the bottom bar with a fade-in. With no keyword searched, the
            // search UI is reset so an unused search box does not stay open.
            inputRootView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            searchAndSwitchLayout.setVisibility(View.VISIBLE);
            searchIconLayout.setVisibility(View.VISIBLE);
            animator.start();

            this.layoutStable = true;

            if (!this.contentAdapter.hasKeyword()) {
                searchIndexView.setVisibility(View.GONE);
                searchText.setText("搜索");
                contentAdapter.clearSearch();
                searchIconView.setImageResource(DrawableIds2.icon_ast_search);
                searchInput.clearFocus();
                resetSearch();
            }
        }

    }

    private void onSearchNextClick(View v) {
        // Moves to the next or previous search hit; the adapter then reports the new index through
        // the counter callback and seeks through the position callback.
        contentAdapter.moveSearchIndex(true);
    }

    private void onSearchPrevClick(View v) {
        contentAdapter.moveSearchIndex(false);
    }

    public final void showTipText(String text) {
        this.tipText.setText(text);
        this.tipText.setVisibility(View.VISIBLE);
        // Replaces the section list with a message, e.g. when there is no content to show.
        this.contentRecyclerView.setVisibility(View.GONE);
    }

    private void sendMessage(String msg) {
        Callbacks.showMessage(msg);
    }

    @Override
    public void onDispatchClick() {
        ((AstResultPresenter2) presenter).loadDispatchDetail(record.getId(), "1", false,
            detail -> onDispatchDetailLoaded(detail),
            msg -> showFetchTaskError(msg));
    }

    /**
     * Sends the dispatch notice to the given phone numbers; both success and failure are reported
     * only by toast.
     */
    private void sendSms(String phones) {
        ((AstResultPresenter2) presenter).dispatchTaskWithStaff(record.getId(), "1", phones,
            o -> onSmsSendSuccess(o),
            msg -> showCenterToast(msg));
    }

    /**
     * Uploads the voice file to the dialog's upload URL and creates the dispatch. Success closes
     * the dialog, notifies the list and resyncs; failure shows the error inside the dialog.
     */
    private void uploadDispatch(DispatchRequest request) {
        ((AstResultPresenter2) presenter).uploadAndDispatch(taskDispatchDialog.uploadUrl, record.getVoiceFilePath(), request,
                list -> updateDispatchDone(list),
                msg -> cancelDispatchWithError(msg));
    }


    /**
     * Resends the dispatch for this record; on success the dialog is reset and its list reloaded.
     */
    private void reloadDispatch() {
        ((AstResultPresenter2) presenter).dispatchTask(record.getId(), "1",
                o -> onDispatchConfirmed(o),
                msg -> sendMessage(msg));
    }

    private void onDispatchEndTimeError(String msg) {
        ToastUtil2.showToast("分派截止时间修改失败");
        hideLoading();
    }

    private void onDispatchEndTimeUpdated(String endTime, Object o) {
        ToastUtil2.showToast("分派截止时间修改成功");
        taskDispatchDialog.showTime(endTime);
        hideLoading();
    }

    /**
     * The new end time is shown in the dialog only after the server accepts it.
     */
    private void updateDispatchEndTime(String endTime) {
        ((AstResultPresenter2) presenter).updateDispatchDoneTime(endTime,
                o -> onDispatchEndTimeUpdated(endTime, o),
                msg -> onDispatchEndTimeError(msg));
    }


    private void updateDispatchList(List list) {
        taskDispatchDialog.updateList(list);
    }


    private void refreshDispatchList(List list) {
        taskDispatchDialog.updateList(list);
    }

    private void cancelDispatchWithError(String msg) {
        hideProgress();
        if (taskDispatchDialog != null) {
            taskDispatchDialog.showError(msg);
        }
    }

    /**
     * The event's third value is true after a new dispatch, while onDispatchConfirmed sends false
     * for a re-dispatch.
     */
    private void updateDispatchDone(List list) {
        hideProgress();
        if (taskDispatchDialog != null) {
            taskDispatchDialog.dismissWithResult();
        }
        EventBus.getDefault().post(new DispatchUpdateEvent(itemPosition, false, true));
        ((AstResultPresenter2) presenter).startSync();
    }

    private void onDispatchConfirmed(Object o) {
        ((AstResultPresenter2) presenter).startSync();
        EventBus.getDefault().post(new DispatchUpdateEvent(itemPosition, false, false));
        taskDispatchDialog.reset();
        // 重新加载任务列表以刷新弹窗内容
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) presenter;
        BasePresenter.SuccessCallback<List> onLoaded = list -> refreshDispatchList(list);
        BasePresenter.ErrorCallback2 onError = ToastUtil2::showToast;
        resultPresenter.loadContactList(onLoaded);
    }

    private void onEmailRecipientsPicked(List recipients) {
        emailDialog.showContacts(recipients);
    }

    private void onEmailSendError(String msg) {
        emailDialog.showSearchError(msg);
    }

    /**
     * Builds the share request from the user, the record id and the chosen contacts. Type is 0
     * when the stored filter flag for the record is on (default) and 1 when it is off.
     */
    private void buildEmailShare(ConvertRecordEntity entity, List selectedContacts) {
        ShareWithEmail emailShare = new ShareWithEmail();
        emailShare.setShareName(AppUtils.getUserName());
        emailShare.setSourceDataType(1);
        int leakFlag = ((Boolean) LocalCacheStore.get(String.format("%s%s", AstResultActivity.filterKeyPrefix, entity.getId()), Boolean.TRUE)).booleanValue() ? 1 : 0;
        emailShare.setType(1 ^ leakFlag);
        emailShare.setSourceDataId(entity.getId());
        emailShare.setUserId(AppUtils.getUserId());
        emailShare.setDetails(selectedContacts);
        ((AstResultPresenter2) presenter).shareWithEmail(emailShare, list -> sendEmailRecipients(list),
                msg -> onShareEmailError(msg));
    }

    private void sendEmailRecipients(List recipients) {
        emailDialog.showShareSuccess(recipients);
    }

    private void onShareEmailError(String msg) {
        emailDialog.showShareError(msg);
    }

    /**
     * Shows the searching state, then looks up contacts matching the typed text and shows them in
     * the email dialog, or the error.
     */
    private void requestEmailShare(String recipients) {
        emailDialog.showSearching();
        ((AstResultPresenter2) presenter).loadContacts(recipients, list -> onEmailContactsLoaded(recipients, list),
                msg -> onEmailSendError(msg));
    }

    /**
     * Rejects empty names and names longer than 24 characters by returning false. Otherwise it
     * shows loading and renames through the presenter; a record without a server id is renamed on
     * the IO scheduler through an Observable.
     */
    private boolean renameFile(String newName) {
        if (TextUtils.isEmpty(newName)) {
            ToastUtil2.showToastRes(RStrings.please_input_a_new_file_name);
            return false;
        }

        if (newName.length() > 24) {
            ToastUtil2.showToastRes(RStrings.please_input_a_file_name_not_more_than_24_char);
            return false;
        }

        showLoading();
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) this.presenter;
        String id = record.getId();
        if (TextUtils.isEmpty(id)) {
            Observable.just(1).map(new RenameRecordIfMissing(resultPresenter, newName))
                    .doOnSubscribe(new AddDisposableConsumer(resultPresenter))
                    .subscribeOn(IoScheduler.io())
                    .subscribe(new RenameAction(resultPresenter, newName));
        } else {
            resultPresenter.renameRecord(id, newName);
        }

        EventBus3.track(record.getId(), "4");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        ((AstResultPresenter2) presenter).startSync();
    }

    public final void clearKeepScreenOn() {
        // 清除 KEEP_SCREEN_ON 标志以允许屏幕关闭
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onDispatchDetailLoaded(DispatchDetailBean detail) {
        if (taskDispatchDialog != null && taskDispatchDialog.isShowing()) {
            taskDispatchDialog.showDetail(detail);
        }
    }

    /**
     * A record without a server id cannot be submitted. Otherwise the adapter builds one request
     * covering all sections, and the result goes to onFullTextSubmitSuccess or
     * onFullTextSubmitError.
     */
    public static void submitFullText(AstResultActivity2 activity) {
        if (TextUtils.isEmpty(activity.record.getId())) {
            ToastUtil2.showToast("数据异常");
            return;
        }
        activity.showLoading();
        ((AstResultPresenter2) activity.presenter).saveEditedVoice(
                activity.contentAdapter.buildRequestForAll(activity.record.getAppFileID(), activity.record.getId()),
                null, false,
                s -> activity.onFullTextSubmitSuccess(s),
                s -> activity.onFullTextSubmitError(s));
    }

    /**
     * Saves one section edit in one of three ways. A flagged record is sent to the server through
     * saveEditedVoice. A record whose detail has edit flag 1 is saved locally on the IO thread and
     * also submitted through submitEdit. Any other record is only saved locally. In every path,
     * empty new text means the section's words are removed.
     */
    public static void saveSectionEdit(AstResultActivity2 activity, String newText, List oldWords, SectionBean section, int position) {
        if (TextUtils.isEmpty(activity.record.getId())) {
            ToastUtil2.showToast("数据异常");
            return;
        }
        activity.showLoading();
        if (activity.record.isFlag()) {
            List words = TextUtils.isEmpty(newText) ? new ArrayList<>() : oldWords;
            ((AstResultPresenter2) activity.presenter).saveEditedVoice(
                    activity.contentAdapter.buildVoiceRequest(activity.record.getAppFileID(), activity.record.getId(), words),
                    activity.contentAdapter.replaceWordList(position, oldWords), true,
                    s1 -> activity.onSectionSaveSuccess(oldWords, section, position, s1),
                    s1 -> activity.onSectionSaveError(s1));
            return;
        }
        if (((AstResultPresenter2) activity.presenter).recordDetail.getEditFlag() == 1) {
            List words = TextUtils.isEmpty(newText) ? new ArrayList<>() : oldWords;
            AstResultPresenter2 resultPresenter = (AstResultPresenter2) activity.presenter;
            List<ResultVoice.ResultDtoListBean> results = activity.contentAdapter.replaceWordList(position, words);
            Observable.just("").map(new SaveVoiceFunction(resultPresenter, results))
                    .doOnSubscribe(new AddDisposableConsumer(resultPresenter))
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new PostUpdateEvent(resultPresenter, results));
            ((AstResultPresenter2) activity.presenter).submitEdit(
                    activity.contentAdapter.buildVoiceRequest(activity.record.getAppFileID(), activity.record.getId(), words),
                    s1 -> activity.onSectionCommitSuccess(oldWords, section, position, s1),
                    s1 -> activity.onSectionEditFailure(s1));
            return;
        }
        List<ResultVoice.ResultDtoListBean> results;
        if (TextUtils.isEmpty(newText)) {
            results = activity.contentAdapter.getWordListExcept(position);
            // If removing the section empties the whole word list, a single empty placeholder
            // entry is saved so the stored result is never an empty list.
            if (results.isEmpty()) {
                ResultVoice.ResultDtoListBean placeholder = new ResultVoice.ResultDtoListBean();
                placeholder.setWp("g");
                placeholder.setContent("");
                results.add(placeholder);
            }
        } else {
            results = activity.contentAdapter.replaceWordList(position, oldWords);
        }
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) activity.presenter;
        BasePresenter.SuccessCallback<String> onSaved = s2 -> activity.onSectionSaved(newText, position, oldWords, section, s2);
        BasePresenter.ErrorCallback2 onError = s1 -> activity.onSectionEditError(s1);
        Observable.just("").map(new SaveVoiceFunction(resultPresenter, results))
                .doOnSubscribe(new AddDisposableConsumer(resultPresenter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new LocalSaveConsumer(resultPresenter, onSaved, results, onError));
    }

    private void onSectionSaved(String newText, int position, List oldWords, SectionBean section, String s) {
        // Empty text removes the row and rebuilds the adapter's play-position index, since the
        // remaining rows' positions shift; otherwise the edited words are applied to the section
        // and only that row is redrawn.
        if (TextUtils.isEmpty(newText)) {
            contentAdapter.remove(position);
            contentAdapter.buildPlayPosIndex();
        } else {
            SectionEditDialog.applyEdit(oldWords, section);
            contentAdapter.notifyItemChanged(position);
        }
        observeSectionLayout();
        if (editDialog != null) {
            editDialog.release();
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }
        pickerShowing = false;
        hideLoading();
    }

    /**
     * Applies the edit, remeasures rows, closes the dialog and broadcasts the new words as JSON so
     * other screens can update the same record.
     */
    private void onSectionCommitSuccess(List oldWords, SectionBean section, int position, String s) {
        SectionEditDialog.applyEdit(oldWords, section);
        contentAdapter.notifyItemChanged(position);
        observeSectionLayout();
        editDialog.dismiss();
        hideLoading();
        ToastUtil2.showToast("保存成功");
        EventBus.getDefault().post(new SectionEditedEvent(record.getId(), record.getAppFileID(), getTitleText(), AppUtils.toJson(oldWords)));
    }

    private void onSectionSaveSuccess(List oldWords, SectionBean section, int position, String s) {
        SectionEditDialog.applyEdit(oldWords, section);
        contentAdapter.notifyItemChanged(position);
        observeSectionLayout();
        editDialog.dismiss();
        hideLoading();
        EventBus.getDefault().post(new SectionEditedEvent(record.getId(), record.getAppFileID(), getTitleText(), AppUtils.toJson(oldWords)));
        ToastUtil2.showToast("保存成功");
    }

    private void onFullTextSubmitError(String msg) {
        ToastUtil2.showToast(msg);
        hideLoading();
    }

    private void onSectionEditError(String msg) {

        hideLoading();
        ToastUtil2.showToast(msg);
    }

    private void onSectionEditFailure(String msg) {
        ToastUtil2.showToast(msg);
        hideLoading();
    }

    private void onSectionSaveError(String msg) {
        ToastUtil2.showToast(msg);
        hideLoading();
    }

    public final void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * In proofread mode, a flagged record shows the full-text submit button (gray "submitted" and
     * not clickable once editing is true) and hides navigation. Other records in that mode show
     * the more menu, plus speaker navigation when navigation is 1. Outside proofread mode only a
     * share button is shown.
     */
    public final void updateRightButtons(boolean editing, int navigation) {
        if (AppUtils.isProofreadMode()) {
            if (this.record.isFlag()) {
                rightMoreView.setVisibility(View.GONE);
                submitText.setVisibility(View.VISIBLE);

                if (editing) {
                    submitText.setText("已提交");
                    submitText.setTextColor(ContextCompat.getColor(this, ColorRes2.color_gray_909ab2));
                } else {
                    submitText.setTextColor(ContextCompat.getColor(this, ColorRes2.color_blue_7FFF));

                    submitText.setText("全文提交");
                    submitText.setOnClickListener(this);
                }

                navigationText.setVisibility(View.GONE);
            } else {
                rightMoreView.setImageResource(DrawableIds2.icon_more);
                rightMoreView.setVisibility(View.VISIBLE);
                submitText.setVisibility(View.GONE);
                rightMoreView.setOnClickListener(this);
                if (navigation == 1) {
                    navigationText.setVisibility(View.VISIBLE);
                    navigationText.setOnClickListener(this);
                } else {
                    navigationText.setVisibility(View.GONE);
                }


            }
        } else {
            navigationText.setVisibility(View.GONE);
            submitText.setVisibility(View.GONE);
            rightMoreView.setImageResource(DrawableIds2.ic_share_blue);
            rightMoreView.setVisibility(View.VISIBLE);
            rightMoreView.setOnClickListener(this);
        }
    }

    /**
     * All writes to the resume point go through here so playbackOffset is applied the same way
     * everywhere.
     */
    public final void saveLastPosition(int ms) {
        lastPosition = ms - playbackOffset;
        new StringBuilder("lastPosition:").append(lastPosition);
    }

    public static void updateClearVisibility(ImageView clearIcon, String text) {
        // 判断输入框是否有文本
        clearIcon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Prepared without starting: refreshes the time label in its initial state and records which
     * file is loaded.
     */
    private void onMediaPrepared(MediaPlayer player) {
        this.updatePlayTime(-1L);
        voicePath = record.getVoiceFilePath();
    }

    private void onStartPlayback(boolean canStart, MediaPlayer player) {
        // A player prepared after a stop only marks itself ready; playVoice later seeks and starts
        // it without preparing again.
        if (!canStart) {
            resumePending = true;
            return;
        }

        // 删除旧的Callback再重新post
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(waveRunnable);
        handler.post(progressRunnable);
        handler.post(waveRunnable);

        // On API 23 and later, setting a non-zero speed through PlaybackParams starts playback, so
        // start() is only called on older versions, where the chosen speed is not applied.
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

    /**
     * On completion, the resume point is set to the total duration, so the next togglePlay sees
     * the end and rewinds to 0.
     */
    private void onPlayComplete(MediaPlayer player) {
        clearKeepScreenOn();
        contentAdapter.stopAutoScroll();
        saveLastPosition(getTotalDuration());
        mediaPlayer.seekTo(lastPosition);
        updatePlayTime(lastPosition);

    }

    @Override
    public final void skipPlayPosition(boolean next) {
        // Skips 5 seconds forward or back from the live position when playing, or from
        // lastPosition when idle, clamped to 0..total; e.g. 58000 ms forward on a 60000 ms file
        // gives 60000. Nothing happens at the end going forward, outside a flagged section, or
        // outside the open edit dialog's range. Otherwise the player, waveform and label jump to
        // the new point and playback starts if it was idle.
        AstResultPresenter2 resultPresenter = (AstResultPresenter2) this.presenter;
        if (!resultPresenter.isSectionsLoaded) {
            ToastUtil2.showToast("请稍后...");
        } else {
            if (record.isFlag() && next && (lastPosition >= resultPresenter.sectionStopPos || lastPosition == getTotalDuration())) {
                return;
            }
            if (next && lastPosition == getTotalDuration()) {
                return;
            }
            int position = this.mediaPlayer.isPlaying() ? this.mediaPlayer.getCurrentPosition() : this.lastPosition;
            if (next) {
                position += 5000;
                if (position >= getTotalDuration()) {
                    position = getTotalDuration();
                }
            } else {
                position -= 5000;
                if (position < 0) {
                    position = 0;
                }
            }
            // 如果编辑弹窗打开且播放位置不在当前弹窗音频范围内，不允许播放
            if (editDialog != null) {
                if (!editDialog.isPositionInRange(position)) {
                    return;
                }
                // 在范围内，暂停原有的编辑弹窗同步
                editDialog.pausePlayback();
            }
            // 检查是否在当前音频区间内
            if (record.isFlag() && (position < resultPresenter.sectionStartPos || position > resultPresenter.sectionStopPos)) {
                return;
            }

            saveLastPosition(position);
            mediaPlayer.seekTo(position);
            scrollWaveTo((float) position / getTotalDuration());
            updatePlayTime(position);
            if (!mediaPlayer.isPlaying()) {
                playVoice(record.getVoiceFilePath());
            }


        }
    }

    /**
     * Works as a toggle. If playing, it stops, saves the position and prepares again without
     * starting. If idle, it keeps the screen on, starts auto-scroll and either prepares and
     * starts, or, when resumePending is set, just seeks and starts the already prepared player. A
     * missing file only shows a toast and cancels updates.
     */
    public final void playVoice(String path) {
        if (!new File(path).isFile()) {
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(waveRunnable);
            ToastUtil2.showToast("音频文件不存在");
        } else {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.saveLastPosition(this.mediaPlayer.getCurrentPosition());
                    this.mediaPlayer.stop();
                    this.updatePlayTime(this.lastPosition);
                    handler.removeCallbacks(progressRunnable);
                    handler.removeCallbacks(waveRunnable);
                    clearKeepScreenOn();
                    this.contentAdapter.stopAutoScroll();
                    this.startPlayer(path, false);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    this.contentAdapter.startAutoScroll();
                    if (!this.resumePending) {
                        this.startPlayer(path, true);
                    } else {
                        // 重新开始播放前，删除旧的Callback再重新post
                        handler.removeCallbacks(progressRunnable);
                        handler.removeCallbacks(waveRunnable);
                        handler.post(this.progressRunnable);
                        handler.post(waveRunnable);
                        this.mediaPlayer.seekTo(this.lastPosition);
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (this.playbackParams == null) {
                                this.playbackParams = this.mediaPlayer.getPlaybackParams();
                            }

                            this.playbackParams.setSpeed(this.playbackSpeed);
                            this.mediaPlayer.setPlaybackParams(this.playbackParams);

                        } else {
                            this.mediaPlayer.start();
                        }


                    }

                    // The completion and error listeners are set on every start. Returning true
                    // from onError marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    mediaPlayer.setOnCompletionListener(this::onPlayComplete);
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public final boolean onError(MediaPlayer mediaPlayer, int error, int extra) {
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Runs after layout so the progress view width is known, and does nothing while it is still 0.
     * Margins of half that width on both sides place the wave's start at the horizontal centre
     * when scrollX is 0, and its end there at full scroll.
     */
    public final void setWaveData(PcmInfo wave) {
        this.waveView.setData(wave);
        progressView.post(new Runnable(){
            @Override
            public final void run() {
                if(progressView.getWidth() == 0) return;
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) waveView.getLayoutParams();
                if(param == null) {
                    param = new ViewGroup.MarginLayoutParams(-1,-1);
                }

                param.leftMargin = progressView.getWidth()/2;
                param.rightMargin = param.leftMargin;
                waveView.setLayoutParams(param);
            }}
        );
    }

    /**
     * Empty text cannot be exported. Menu ids 264 to 268 are handled in onExportItemClick. The 268
     * entry is added only for one specific application package, and the email entry only when
     * email is enabled.
     */
    public final void showExportMenu(ConvertRecordEntity record) {
        if (TextUtils.isEmpty(((AstResultPresenter2) presenter).getFullText())) {
            ToastUtil2.showToast("文本为空，不可导出");
            return;
        }
        List<IconItem> options = new ArrayList<>();

        if (TextUtils.equals(getPackageName(), "com.mobile.moanew")) {
            options.add(new IconItem(268, AppUtils.getUploadMenuTitle()));
        }

        if (AppUtils.isEmailEnabled()) {
            options.add(new IconItem(267, "邮件导出"));
        }

        options.add(new IconItem(266, "Word导出"));
        options.add(new IconItem(265, "TXT导出"));
        options.add(new IconItem(264, "复制文本"));

        ActionMenuDialog dialog = new ActionMenuDialog(context, options);
        dialog.menuItemClickListener = it -> onExportItemClick(record, it);
        dialog.show();
    }

}
