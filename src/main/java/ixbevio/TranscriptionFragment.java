/*
 * Runs a live speech-transcription screen. It records MP3 audio, streams each chunk to a
 * MeetingAstService engine and shows the returned text in a scrollable view with keyword search.
 * The record button leads through checkRecordPermission to toggleRecording, which configures the
 * recorder, connects the engine with asrListener as its callback and persists a new
 * AudioRecordCache. onAudioData then feeds the engine's queue and writes chunks through the
 * presenter. asrListener moves final results into astResults and the two text buffers and repaints
 * the text. Save hands the session to SaveRecordThread, while resetUi and stopAndUpload discard
 * it. The static currentFileId marks a session in progress and is cleared on save, cancel and
 * destroy.
 */
package ixbevio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.ast.AstRecordCache;
import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AstStrResult;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.TranscriptionActivity;
import cn.evledex.cloudscanner.view.AbdeckschieberScrollView;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.ResultListener;
import unnamed.AstPresenter;
import unnamed.AstRouter;
import unnamed.AsyncTaskPool;
import unnamed.AudioCacheDao;
import unnamed.AudioChunkSubscriber;
import unnamed.AudioChunkWriter;
import unnamed.AudioConfig;
import unnamed.AudioDataListener;
import unnamed.BackgroundScheduler;
import unnamed.BaseDialog;
import unnamed.BasePresenter;
import unnamed.ClearEvent;
import unnamed.DateUtils;
import unnamed.DeleteSubscriber;
import unnamed.DeleteTask;
import unnamed.DensityUtils;
import unnamed.DrawableIds;
import unnamed.DrawableIds2;
import org.greenrobot.eventbus.EventBus;
import unnamed.ExitDialog;
import unnamed.FileStorage;
import unnamed.FileUtils;
import unnamed.GuideFlags;
import unnamed.GuideWindow;
import unnamed.IdRes;
import unnamed.IoScheduler;
import unnamed.LanguageDialog;
import unnamed.LocalCacheStore;
import unnamed.MainThreadScheduler;
import unnamed.MeetingAstService;
import unnamed.NetworkUtils;
import io.reactivex.Observable;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.PingEvent;
import unnamed.RStrings;
import unnamed.RecordFloatWindow;
import unnamed.RecordProgressEvent;
import unnamed.RecordStateListener;
import unnamed.ResToast;
import unnamed.ResourceIds;
import unnamed.SearchTextWatcher;
import unnamed.StartRecordEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TipDialog;
import unnamed.ToastUtil2;
import org.java_websocket.client.WebSocketClient;

public class TranscriptionFragment extends PresenterFragment implements View.OnClickListener, PermissionChecker2.PermissionCallback {
   /**
    * 转写正在进行时，当前文件id
    */
   public static String currentFileId;
   /**
    * Static, like currentFileId. It is set when recording starts and when the user renames the
    * recording.
    */
   public static String currentVoiceName;
   public View tipLayout;
   public TextView errorTipText;
   public String currentTitle;
   /**
    * Stays true until a recording starts. While the recorder is IDLE or FINISH, updateRecordUi
    * hides the save button when this is true.
    */
   public boolean isNewRecord = true;
   public static final String TAG = TranscriptionFragment.class.getSimpleName();
   /**
    * Final engine results in arrival order. The same list object is given to audioCache and read
    * by SaveRecordThread.
    */
   public List<AstResult> astResults = new ArrayList<>();
   /**
    * Language codes of final results that produced non-empty text. Used for the cache and for the
    * upload language code.
    */
   public Set<String> languages = new HashSet<>();
   /**
    * Set when the user picks "continue waiting" in the no-resource dialog, which stops the dialog
    * reappearing. The next successful result clears it.
    */
   public boolean waitDismissed = false;
   /**
    * Set to true when a scroll reaches the bottom. On finger release it decides whether the bottom
    * lock is dropped at once.
    */
   public boolean touchHeld = false;
   /**
    * Character offsets of the keyword within the two full-width spaces followed by the result
    * text. refreshContentSpans builds the same prefix, so these offsets index its spans directly.
    */
   public List<Integer> matchIndices = new ArrayList<>();
   public boolean searchMode = false;
   public String searchKeyword;
   public String extraText;
   /**
    * Position in matchIndices of the current match. -1 means no match has been selected yet.
    */
   public int searchIndex = -1;
   public View searchLayout;
   public View bottomLayout;
   public ImageView languageIcon;
   public TextView timeText;
   public TextView cancelText;
   public ImageView clearIcon;
   public View indexLayout;
   public ImageView prevIcon;
   public ImageView nextIcon;
   public ImageView recordButton;
   public View logoView;
   public ImageView saveButton;
   public View listButton;
   public TextView contentText;
   public AbdeckschieberScrollView contentScroll;
   public TextView titleText;
   public MeetingAstService asrEngine = new MeetingAstService();
   public AudioConfig recordManager = AudioConfig.getInstance();
   /**
    * The latest interim result, or null once a final result has replaced it.
    */
   public AstResult pendingResult;
   /**
    * Static copy of the engine's byte counter, included in pause and resume progress events. Reset
    * to zero in onDestroyView.
    */
   public static long totalBytes;
   /**
    * Advanced by timerTask in 500 ms steps while recording and reset to zero on start and reset.
    */
   public long elapsedMillis = 0L;
   public EditText searchInput;
   public TextView searchText;
   public TextView findCountText;
   public ImageView searchIcon;
   public RecordStateListener recordStateCallback;
   public AudioDataListener audioDataCallback;
   /**
    * Both buffers are null until the first recording starts, so getResultText returns null before
    * then.
    */
   public StringBuffer resultBuffer;
   public StringBuffer filteredBuffer;
   public View downLayout;
   public View inputRootLayout;
   public boolean keyboardHidden = true;
   public AudioRecordCache audioCache = new AudioRecordCache(0);
   public File recordFile;
   public GuideWindow guideWindow;
   /**
    * While true, layout passes no longer scroll the text to the bottom. It is set by touch and by
    * search, and cleared at the bottom or by the down button.
    */
   public boolean isBottomLock = false;
   public BroadcastReceiver networkReceiver;
   public View floatingView;
   public TipDialog switchDialog;
   public TipDialog noResourceDialog;
   public CheckBox filterSwitch;
   /**
    * Becomes true only after initData has registered the network receiver. onEvent ignores start
    * requests that arrive before that.
    */
   public boolean registered = false;
   /**
    * Holds the times of up to three recent language-button clicks and is used to throttle the
    * language dialog.
    */
   public ArrayBlockingQueue<Long> languageClickTimes;
   public AudioManager audioManager;
   /**
    * Volatile because the ping thread started in onCreate reads it to know when to stop.
    */
   public volatile boolean destroyed = false;

   @Override
   public final int getLayoutId() {
      return ResourceIds.fragment_ast;
   }

   @Override
   @SuppressLint("DefaultLocale")
   public final void initData() {
      // Changing the filter switches between the raw and filtered text, whose keyword offsets
      // differ, so an active search is run again without a toast. If the keyword no longer
      // appears, matches are cleared and the counter shows 0/0.
      filterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
         useFilteredText = isChecked;
         // With no session in progress there is nothing to repaint.
         if (isNoRecordId()) {
            return;
         }
         if (isSearchMode(this)) {
            String s = "　　" + getResultTextOf(this);
            if (s.contains(getSearchKeyword(this))) {
               findMatchesSilently(this, s);
            } else {
               matchIndices.clear();
               findCountText.setText(String.format("%d/%d", 0, matchIndices.size()));
               refreshContentSpansOf(this, false);
            }
         } else {
            refreshContentSpansOf(this, false);
         }
      });
      listButton.setVisibility(View.INVISIBLE);
      audioManager = (AudioManager) Objects.requireNonNull(getActivity()).getSystemService(Context.AUDIO_SERVICE);
      // Fades alpha from 0 to 1 over 300 ms. It is started when the keyboard closes so the bottom
      // bar and logo fade back in.
      ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
      fadeAnimator.addUpdateListener(this::onFadeAnimation);
      fadeAnimator.setDuration(300);
      searchInput.setOnEditorActionListener(this::onSearchAction);
      SearchTextWatcher.watch(searchInput, this::updateClearIcon);
      clearIcon.setOnClickListener(this::clearSearchInput);
      // Watches layout changes to detect the soft keyboard opening and closing.
      searchInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardLayoutChanged(fadeAnimator));
      contentScroll.setOnScroll(isBottom -> toggleDownButton(isBottom));
      languageClickTimes = new ArrayBlockingQueue<>(3);
      // Scrolls to the end after every layout of the text unless the bottom lock or search mode is
      // active.
      contentText.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollToBottomIfNeeded);
      contentScroll.setOnTouchListener(this::onScrollTouch);
      if (GuideFlags.shouldShow("guide_7")) {
         recordButton.getViewTreeObserver().addOnGlobalLayoutListener(new GuideOverlayListener(this));
      }
      // Chinese is the default language. setLanguage also updates the icon and the presenter.
      setLanguage("cn");
      // On a connectivity change, the tip is shown with a no-network message when offline and
      // hidden when connected.
      networkReceiver = new BroadcastReceiver() {
         @Override
         public final void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtils.isConnected();
            if (!isConnected) {
               showTipOf(TranscriptionFragment.this, View.VISIBLE, "无网络连接");
            } else {
               showTipOf(TranscriptionFragment.this, View.GONE, "当前网络不稳定");
            }
         }
      };
      AppUtils.registerNetworkReceiver(context, networkReceiver);
      registered = true;
   }

   @Override
   public final BasePresenter createPresenter() {
      return new AstPresenter(this);
   }

   @Override
   public final void setupViews(View rootView) {
      super.setupViews(rootView);
      tipLayout = rootView.findViewById(IdRes.layout_tip);
      errorTipText = rootView.findViewById(IdRes.tv_error_tip);
      languageIcon = rootView.findViewById(IdRes.iv_language);
      timeText = rootView.findViewById(IdRes.tv_time);
      contentText = rootView.findViewById(IdRes.tv_content);
      contentScroll = rootView.findViewById(IdRes.layout_content);
      listButton = rootView.findViewById(IdRes.bt_list);
      recordButton = rootView.findViewById(IdRes.bt_record);
      saveButton = rootView.findViewById(IdRes.bt_save);
      logoView = rootView.findViewById(IdRes.ivLogo);
      downLayout = rootView.findViewById(IdRes.cl_ast_down);
      searchLayout = rootView.findViewById(IdRes.cl_ast_search);
      inputRootLayout = rootView.findViewById(IdRes.root_ast_input);
      searchInput = rootView.findViewById(IdRes.et_ast_input);
      cancelText = rootView.findViewById(IdRes.tv_cancel);
      clearIcon = rootView.findViewById(IdRes.iv_ast_clear);
      bottomLayout = rootView.findViewById(IdRes.bottom_ll);
      prevIcon = rootView.findViewById(IdRes.iv_prev);
      nextIcon = rootView.findViewById(IdRes.iv_next);
      searchText = rootView.findViewById(IdRes.tvSearchText);
      findCountText = rootView.findViewById(IdRes.tv_find_count);
      indexLayout = rootView.findViewById(IdRes.rl_index);
      searchIcon = rootView.findViewById(IdRes.iv_search_icon);
      filterSwitch = rootView.findViewById(IdRes.switch_filter);
   }

   /**
    * 绑定控件点击事件
    *
    * @param rootView Fragment视图根节点
    */
   @Override
   public final void bindEvents(View rootView) {
      super.bindEvents(rootView);
      // Every button is routed into onClick, which switches on the view id.
      View.OnClickListener listener = v -> onClick((View)v);
      rootView.findViewById(IdRes.bt_record).setOnClickListener(listener);
      rootView.findViewById(IdRes.bt_save).setOnClickListener(listener);
      rootView.findViewById(IdRes.iv_language).setOnClickListener(listener);
      rootView.findViewById(IdRes.bt_list).setOnClickListener(listener);
      rootView.findViewById(IdRes.bt_tip).setOnClickListener(listener);
      searchLayout.setOnClickListener(listener);
      cancelText.setOnClickListener(listener);
      clearIcon.setOnClickListener(listener);
      downLayout.setOnClickListener(listener);
      prevIcon.setOnClickListener(listener);
      nextIcon.setOnClickListener(listener);
   }

   /**
    * Treats the window as covered by a keyboard when the visible frame ends more than 200 px above
    * the root view's bottom. For example, a root height of 1920 and a visible bottom of 1100 give
    * 820, which counts as keyboard shown.
    */
   private void onKeyboardLayoutChanged(ValueAnimator fadeAnimator) {
      Rect rect = new Rect();
      getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      int stableHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
      int keypadHeight = stableHeight - rect.bottom;
      if (keypadHeight > 200) {
         // Only changes between hidden and shown act, so repeated layout passes in the same state
         // do nothing.
         if (keyboardHidden) {
            inputRootLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
            keyboardHidden = false;
            downLayout.setVisibility(View.GONE);
         }
      } else if (!keyboardHidden) {
         inputRootLayout.setVisibility(View.GONE);
         bottomLayout.setVisibility(View.VISIBLE);
         logoView.setVisibility(View.VISIBLE);
         // The fade runs only when the keyboard closes, bringing back the bar and logo that were
         // hidden while it was open.
         fadeAnimator.start();
         keyboardHidden = true;
      }
   }

   private void onFadeAnimation(ValueAnimator a) {
      bottomLayout.setAlpha((Float)a.getAnimatedValue());
      logoView.setAlpha((Float)a.getAnimatedValue());
   }

   /**
    * Handles only the keyboard's search action and returns false for every other action so the
    * default handling runs.
    */
   private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         String keyword = v.getText().toString().trim();
         searchKeyword = keyword;
         if (TextUtils.isEmpty(keyword)) {
            ToastUtil2.show("搜索的内容不能为空");
         } else {
            String currentText = contentText.getText().toString();
            // Searching needs both shown text and a result buffer; otherwise a "nothing to search"
            // toast appears.
            if (!currentText.isEmpty() && getResultText() != null) {
               // Uses the same two-space prefix as refreshContentSpans so that match offsets line
               // up with the displayed spans.
               String fullText = "　　" + getResultText();
               if (!fullText.contains(keyword)) {
                  searchMode = false;
                  ToastUtil2.show("没有搜索到结果");
               } else {
                  findMatches(fullText, true);
               }
               // Runs whether or not a match was found. When none was, searchMode is false, so
               // updateSearchUi ends up calling resetSearch.
               AppUtils.hideKeyboard(context, searchInput);
               updateSearchUi();
            } else {
               ToastUtil2.show("暂无可供搜索的文字");
            }
         }
         return true;
      } else {
         return false;
      }
   }

   private void updateClearIcon(String text) {
      if (TextUtils.isEmpty(text)) {
         clearIcon.setVisibility(View.GONE);
      } else {
         clearIcon.setVisibility(View.VISIBLE);
      }

   }

   private void clearSearchInput(View v) {
      searchInput.setText("");
   }

   /**
    * Ignored while searching or while the keyboard is open. At the bottom it hides the down
    * button, snaps to the end and sets touchHeld.
    */
   private void toggleDownButton(boolean isBottom) {
      if (!searchMode && keyboardHidden) {
         if (isBottom) {
            downLayout.setVisibility(View.GONE);
            contentScroll.scrollTo(0, contentText.getHeight());
            touchHeld = true;
         } else {
            downLayout.setVisibility(View.VISIBLE);
            touchHeld = false;
         }
      }
   }

   private void scrollToBottomIfNeeded() {
      if (!isBottomLock && !searchMode) {
         contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
      }
   }

   /**
    * Any touch or drag outside search locks auto-scroll. On release the lock is dropped at once if
    * the view was at the bottom; otherwise a check is scheduled 20 s later, replacing any earlier
    * one. Returns false so the scroll view still handles the touch itself.
    */
   private boolean onScrollTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
         case MotionEvent.ACTION_MOVE:
            if (!searchMode) {
               isBottomLock = true;
            }
            break;

         case MotionEvent.ACTION_UP:
            if (touchHeld) {
               isBottomLock = false;
            } else {
               v.removeCallbacks(scrollUnlockTask);
               v.postDelayed(scrollUnlockTask, 20000L);
            }
            break;

         default:
            break;
      }

      return false;
   }

   /**
    * Runs 20 s after a release away from the bottom. It keeps the lock only if the view is still
    * away from the bottom, and does nothing during search.
    */
   public Runnable scrollUnlockTask = new Runnable() {
      @Override
      public final void run() {
         if (contentScroll != null && !isSearchMode(TranscriptionFragment.this)) {
            isBottomLock = !contentScroll.isAtBottom;
         }
      }
   };
   public ResultListener<Aiist> asrListener = new ResultListener() {
      // The last session id passed to the presenter. A new id is forwarded only when it differs
      // from this one.
      private String lastSessionId;
      private Gson gson = new Gson();

      @Override
      public final void onStart() {
         if (tipLayout != null) {
            tipLayout.post(this::hideTipLayout);
         }
      }

      @Override
      public final void onSuccess(Object obj) {
         Aiist result = (Aiist)obj;
         // Results that arrive when no session is in progress are dropped.
         if (currentFileId != null) {
            waitDismissed = false;
            if (noResourceDialog != null) {
               noResourceDialog.dismiss();
            }

            // Text joined from earlier final results is passed to getTranslateContent together
            // with the new result.
            String concatResult = AppUtils.joinResults(astResults);
            AstStrResult translation = result.getTranslateContent(concatResult);
            boolean isFinal = result.isFinalResult();
            AstResult currentResult = result.getResult();
            currentResult.getCn().getSt().setCorrectionTime(asrEngine.audioDurationMs);
            // An interim result only replaces pendingResult. A final result is appended to both
            // buffers and to astResults, and the cache is saved.
            if (!isFinal) {
               pendingResult = currentResult;
            } else {
               pendingResult = null;
               resultBuffer.append(translation.getResultString());
               filteredBuffer.append(translation.getResultFilterString());
               astResults.add(currentResult);
               // A language is recorded only if its final text was non-empty.
               if (!TextUtils.isEmpty(translation.getResultString())) {
                  languages.add(result.getLang());
               }

               audioCache.setLanStatus(languages);
               audioCache.setAstResultList(astResults);
               AudioCacheDao.save(audioCache);
            }

            String resultString;
            // A final result clears the extra tail, because its text is now in the buffers. An
            // interim result shows its filtered or raw text as the tail, following the filter
            // switch.
            if (useFilteredText) {
               resultString = isFinal ? "" : translation.getResultFilterString();
            } else {
               resultString = isFinal ? "" : translation.getResultString();
            }

            setExtraText(TranscriptionFragment.this, resultString);
            // The repaint is posted and keeps search highlighting when search mode is on.
            contentText.post(this::refreshSearchMode);
            if (!TextUtils.isEmpty(result.getSid()) && getSearchPresenter(TranscriptionFragment.this) != null && !result.getSid().equals(lastSessionId)) {
               lastSessionId = result.getSid();
               ((AstPresenter)getPausePresenter(TranscriptionFragment.this)).updateSessionId(lastSessionId);
            }
         }
      }

      @Override
      public final void onError(String errorMsg) {
         // Only status code "30009" is acted on; other errors are ignored.
         String code = MeetingAstService.parseStatusCode(errorMsg);
         switch (code) {
            case "30009":
               tipLayout.post(this::checkNoResource);
            default:
         }
      }

      @Override
      public final void onStop() {
         if (tipLayout != null) {
            tipLayout.post(this::showTipLayout);
         }

      }

      private void showTipLayout() {
         tipLayout.setVisibility(View.VISIBLE);
      }

      private void hideTipLayout() {
         tipLayout.setVisibility(View.GONE);
      }

      // If any text exists, a dialog lets the user keep waiting or switch to file recording. With
      // no text, a non-cancelable dialog with only a confirm button announces the switch. Both
      // confirms stop the session, delete its cache record and switch to RecordAudioFragment. Each
      // dialog is built once and reused.
      private void checkNoResource() {
         if (!astResults.isEmpty() || pendingResult != null) {
            if (noResourceDialog == null) {
               BaseDialog dialog = new TipDialog(getDialogContext(TranscriptionFragment.this))
                     .setContent("提示", "目前实时转写无空余资源\n建议切换至录音转写模式").setCancelText("继续等待").setConfirmText("切换");
               dialog.callback = new BaseDialog.DialogCallback() {
                  @Override
                  public final boolean onConfirm() {
                     if (getActivity() instanceof TranscriptionActivity) {
                        stopAndUpload();
                        deleteRecordFile();
                        AudioCacheDao.delete(audioCache);
                        ((TranscriptionActivity)getActivity()).switchToFragment(RecordAudioFragment.class);
                     }

                     return true;
                  }

                  @Override
                  public final boolean onCancel() {
                     waitDismissed = true;
                     return true;
                  }
               };
               dialog.minHeight = DensityUtils.dp2px(150.0F);
               noResourceDialog = (TipDialog)dialog;
            }

            // Not shown again while it is already visible or after the user chose to keep waiting.
            if (!noResourceDialog.isShowing() && !waitDismissed) {
               noResourceDialog.show();
            }
         } else {
            // With no text, the choice dialog is closed before the forced-switch dialog is shown.
            if (noResourceDialog != null) {
               noResourceDialog.dismiss();
            }

            if (switchDialog == null) {
               BaseDialog dialog = new TipDialog(getPermissionContext(TranscriptionFragment.this))
                     .setContent("提示", "目前实时转写无空余资源\n将为您切换至录音转写模式");
               dialog.confirmVisibility = View.VISIBLE;
               dialog.cancelVisibility = View.GONE;
               dialog.callback = new BaseDialog.DialogCallback() {
                  @Override
                  public final boolean onConfirm() {
                     if (getActivity() instanceof TranscriptionActivity) {
                        stopAndUpload();
                        deleteRecordFile();
                        AudioCacheDao.delete(audioCache);
                        ((TranscriptionActivity)getActivity()).switchToFragment(RecordAudioFragment.class);
                     }

                     return true;
                  }
               };
               dialog.minHeight = DensityUtils.dp2px(150.0F);
               switchDialog = (TipDialog)dialog;
               switchDialog.setCancelable(false);
            }

            if (!switchDialog.isShowing()) {
               switchDialog.show();
            }
         }

      }

      private void refreshSearchMode() {
         boolean searchMode = isSearchMode(TranscriptionFragment.this);
         refreshContentSpansOf(TranscriptionFragment.this, searchMode);
      }
   };

   /**
    * The activity decides how to leave. The flag says whether recording continues in the
    * background.
    */
   public final void requestExit(boolean isResumeRecord) {
      ((TranscriptionActivity)this.getActivity()).handleOverlayPermission(isResumeRecord);
   }

   /**
    * 询问是否在后台继续录音
    */
   public final void confirmExit() {
      // Only asks when a session is in progress. Keeping it leaves the recording running;
      // cancelling clears the session ids, deletes the cache record, stops the session and then
      // exits.
      if (!isNoRecordId()) {
         BaseDialog dialog = new TipDialog(context).setContent("提示", "是否在后台继续录音？")
               .setConfirmText("继续录音").setCancelText("取消录音");
         dialog.minHeight = DensityUtils.dp2px(150.0F);
         dialog.callback = new BaseDialog.DialogCallback() {
            @Override
            public final boolean onConfirm() {
               requestExit(true);
               return true;
            }

            @Override
            public final boolean onCancel() {
               currentTitle = null;
               currentFileId = null;
               RecordFloatWindow.getInstance().resetState();
               deleteRecordFile();
               AudioCacheDao.delete(audioCache);
               stopAndUpload();
               requestExit(false);
               return true;
            }
         };
         dialog.show();
         return;
      }
      requestExit(false);
   }

   /**
    * Resumes the recorder, engine sending and floating window, then posts a progress event with
    * state 0 and the current byte total. pauseRecording mirrors this with state 1.
    */
   public final void resumeRecording() {
      ((AstPresenter)presenter).logOperation("8");
      recordManager.resume();
      asrEngine.resumeSending();
      RecordFloatWindow.getInstance().resumeState();
      RecordProgressEvent event = RecordProgressEvent.obtain().set(0, totalBytes);
      EventBus.getDefault().post(event);
   }

   public final void pauseRecording() {
      ((AstPresenter)presenter).logOperation("7");
      recordManager.pause();
      asrEngine.pauseSending();
      RecordFloatWindow.getInstance().pauseState();
      RecordProgressEvent event = RecordProgressEvent.obtain().set(1, totalBytes);
      EventBus.getDefault().post(event);
   }

   public final void showLanguageDialog() {
      LanguageDialog dialog = new LanguageDialog(context);
      dialog.languageCallback = new LanguageDialog.LanguageCallback() {
         @Override
         public final void onEnglish() {
            // switchLanguage does nothing if the language is already active, but the operation is
            // logged either way.
            switchLanguage(TranscriptionFragment.this, "en");
            ((AstPresenter)getLangPresenter(TranscriptionFragment.this)).logOperation("3");
         }

         @Override
         public final void onChinese() {
            switchLanguage(TranscriptionFragment.this, "cn");
            ((AstPresenter)getChinesePresenter(TranscriptionFragment.this)).logOperation("2");
         }
      };
      dialog.show();
   }

   public boolean useFilteredText = true;
   /**
    * 停止录音并删除本次录音
    */
   public final void stopAndUpload() {
      // The UI and recorder are reset first; then a DeleteTask for the cache's app file id runs
      // through the schedulers supplied by BackgroundScheduler.
      resetUi();
      ((AstPresenter)presenter).logOperation("10");
      String appFileId = audioCache.getAppFileId();
      AstPresenter presenter = (AstPresenter)this.presenter;
      Observable.just("")
            .map(new DeleteTask(presenter, appFileId))
            .compose(BackgroundScheduler.applySchedulers())
            .subscribe(new DeleteSubscriber(presenter));
   }

   public final void deleteRecordFile() {
      AudioCacheDao.deleteByFileId(audioCache.getAppFileId());
   }

   /**
    * A null currentFileId means no transcription session is in progress.
    */
   public static boolean isNoRecordId() {
      return currentFileId == null;
   }

   public static boolean isSearchMode(TranscriptionFragment fragment) {
      return fragment.searchMode;
   }

   /**
    * 停止录音并清空界面
    */
   public final void resetUi() {
      // Clears the session ids and search, stops the recorder and engine, and stops the timer. The
      // callback is detached before the lists are cleared, so a late result cannot refill them.
      RecordFloatWindow.getInstance().resetState();
      ((TranscriptionActivity)getActivity()).clearKeepScreenOn();
      resetRecordState();
      isNewRecord = true;
      releaseRecorder();
      asrEngine.reset();
      elapsedMillis = 0L;
      updateRecordUi();
      recordButton.removeCallbacks(timerTask);
      if (asrEngine != null) {
         asrEngine.pauseSending();
         asrEngine.callback = null;
      }

      contentText.setText("");
      // Fresh empty buffers make getResultText return an empty string rather than null from now
      // on.
      resultBuffer = new StringBuffer();
      filteredBuffer = new StringBuffer();
      astResults.clear();
      languages.clear();
      pendingResult = null;
      setTitle("实时转写");
      //隐藏悬浮窗
      if (floatingView != null) {
         this.floatingView.setVisibility(View.GONE);
      }

   }

   public Handler handler = new Handler();

   /**
    * Reposts itself every 500 ms while it is scheduled and adds 500 ms only in the RECORDING
    * state, so ten ticks while recording add 5000. It is started only by toggleRecording and
    * removed in resetUi and onDestroyView.
    */
   public Runnable timerTask = new Runnable() {
      @Override
      public final void run() {
         if (recordManager.getState() == RecordHelper.RecordState.RECORDING) {
            elapsedMillis += 500L;
            updateRecordUi();
         }

         recordButton.postDelayed(this, 500L);
      }
   };

   /**
    * 释放录音机
    */
   public final void releaseRecorder() {
      // Stops the recorder and drops this fragment's references to its listeners. Engine sending
      // is paused separately, and the tip is hidden on the handler's thread.
      if (recordManager != null) {
         recordManager.stop();
         recordStateCallback = null;
         audioDataCallback = null;
      }

      if (asrEngine != null) {
         asrEngine.pauseSending();
      }

      handler.post(this::hideTip);
   }

   private void hideTip() {
      if (tipLayout != null) {
         tipLayout.setVisibility(View.GONE);
      }
   }

   public static Context getGuideContext(TranscriptionFragment fragment) {
      return fragment.context;
   }

   /**
    * 结束本次转写并重置界面
    */
   public final void finishSession(boolean shouldShowDialog) {
      // Returns the screen to its idle state. When asked, it then offers a dialog whose confirm
      // clears state through a ClearEvent and opens the main screen.
      isNewRecord = true;
      setTitle("实时转写");
      if (floatingView != null) {
         floatingView.setVisibility(View.GONE);
      }

      timeText.setText("00:00:00");
      resetUi();
      if (shouldShowDialog) {
         ExitDialog dialog = new ExitDialog(context);
         dialog.callback = new BaseDialog.DialogCallback() {
            @Override
            public final boolean onConfirm() {
               TranscriptionActivity.isActive = false;
               EventBus.getDefault().post(new ClearEvent());
               AstMainActivity.Launcher.startActivity(getAstContext(TranscriptionFragment.this));
               return super.onConfirm();
            }
         };
         dialog.show();
      }

   }

   public static void findMatchesSilently(TranscriptionFragment fragment, String content) {
      fragment.findMatches(content, false);
   }

   /**
    * Records the offset of every occurrence of the keyword. The search restarts one character
    * after each hit, so overlapping hits count: "aa" in two spaces followed by "aaa" gives offsets
    * 2 and 3.
    */
   public final void findMatches(String content, boolean showToast) {
      matchIndices.clear();
      searchIndex = -1;

      int startIndex;
      for (startIndex = 0; (startIndex = content.indexOf(searchKeyword, startIndex)) != -1; ++startIndex) {
         matchIndices.add(startIndex);
      }

      indexLayout.setVisibility(View.VISIBLE);
      // scrollToMatch(true) moves searchIndex from -1 to 0 and highlights the first match. With no
      // matches it does nothing.
      scrollToMatch(true);
      searchMode = true;
      // Locking stops layout passes from scrolling away from the match.
      isBottomLock = true;
      if (showToast) {
         // Gravity value 17 is Gravity.CENTER, so the count toast is centred.
         ToastUtil2.showWithGravity(String.format("本次搜索共 %d 条结果", matchIndices.size()), 17);
      }

   }

   public final void hideKeyboard() {
      if (context != null) {
         AppUtils.hideKeyboard(context, searchInput);
      }
   }

   /**
    * The null check skips the reset before the views have been looked up. Everything returns to
    * the idle search state.
    */
   public final void resetSearch() {
      if (searchText != null) {
         searchKeyword = null;
         searchText.setText("搜索");
         searchIcon.setImageResource(DrawableIds2.icon_ast_search);
         indexLayout.setVisibility(View.GONE);
         searchInput.setText("");
         searchIndex = -1;
         searchMode = false;
         isBottomLock = false;
         searchKeyword = null;
         AppUtils.hideKeyboard(context, searchInput);
      }

   }

   public final void showFloatingView() {
      if (floatingView != null) {
         floatingView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * 开始、暂停或继续录音
    */
   public final void toggleRecording() {
      // The activity can refuse the start, for example while another mode is busy.
      if (!((TranscriptionActivity)getActivity()).canStartRecording(true)) {
         return;
      }
      switch (recordManager.getState()) {
         case IDLE:
            // From IDLE a new session starts, but only if the microphone is free.
            if (!AppUtils.isMicrophoneAvailable()) {
               ToastUtil2.show("其他APP正在使用麦克风录音！");
               return;
            } else {
               RecordFloatWindow.getInstance().startRecordingState();
               RecordFloatWindow.getInstance().showIfRecording();
               ((TranscriptionActivity)getActivity()).setKeepScreenOn();
               isNewRecord = false;
               startRecording();
               languages.clear();
               SimpleDateFormat sdf = new SimpleDateFormat("M月d日实时转写HHmm");
               String name = sdf.format(new Date());
               recordFile = new File(FileStorage.getRecordDir() + File.separator + AppUtils.createFileName(".mp3"));
               asrEngine.reset();
               recordManager.start(recordFile.getAbsolutePath());
               elapsedMillis = 0L;
               recordButton.removeCallbacks(timerTask);
               recordButton.postDelayed(timerTask, 500L);
               // Sending is paused and the callback cleared before the lists are reset. The
               // callback is attached again only after the presenter is filled in, and then the
               // engine connects.
               if (asrEngine != null) {
                  asrEngine.pauseSending();
                  asrEngine.callback = null;
               }

               contentText.setText("");
               resultBuffer = new StringBuffer();
               filteredBuffer = new StringBuffer();
               astResults.clear();
               pendingResult = null;
               setTitle(name);
               currentTitle = name;
               showFloatingView();
               ((AstPresenter)presenter).voiceName = name;
               ((AstPresenter)presenter).fileName = recordFile.getName();
               ((AstPresenter)presenter).setLanguage(asrEngine.language);
               ((AstPresenter)presenter).startTime = System.currentTimeMillis();
               ((AstPresenter)presenter).endTime = System.currentTimeMillis();
               asrEngine.callback = asrListener;
               asrEngine.connect();
               ((AstPresenter)presenter).setRequestId(asrEngine.requestId);
               // A new cache record is saved at once. Its app file id, which is the record file's
               // name, becomes currentFileId and marks the session as in progress.
               audioCache = new AudioRecordCache(0);
               audioCache.setId(null);
               audioCache.setAppFileId(recordFile.getName());
               audioCache.setUploadStartTime(((AstPresenter)presenter).startTime);
               audioCache.setUploadEndTime(((AstPresenter)presenter).endTime);
               audioCache.setVoiceName(((AstPresenter)presenter).voiceName);
               audioCache.setLanStatus(languages);
               audioCache.setAstResultList(astResults);
               audioCache.setCreateTime(DateUtils.format(new Date()));
               audioCache.setVoiceId(null);
               AudioCacheDao.save(audioCache);
               currentFileId = audioCache.getAppFileId();
               currentVoiceName = audioCache.getVoiceName();
            }
            break;

         case RECORDING:
            pauseRecording();
            break;

         // PAUSE resumes if the microphone is free, then falls through into FINISH and STOP, which
         // do nothing.
         case PAUSE:
            if (!AppUtils.isMicrophoneAvailable()) {
               ToastUtil2.show("其他APP正在使用麦克风录音！");
               return;
            }

            resumeRecording();
         case FINISH:
         case STOP:
      }

   }

   /**
    * Converts a text offset into the bounds of its line in the TextView's layout. It needs the
    * view to be laid out, since getLayout is used directly.
    */
   public final Rect getLineRect(int position) {
      Layout layout = contentText.getLayout();
      int line = layout.getLineForOffset(position);
      Rect rect = new Rect();
      layout.getLineBounds(line, rect);
      return rect;
   }

   public final void scrollToMatch(boolean isNext) {
      if (!matchIndices.isEmpty()) {
         int curIndex = getNextMatchIndex(isNext);
         Log.e(TAG, "i:" + curIndex);
         Rect rect = getLineRect(curIndex);
         contentScroll.scrollTo(rect.centerX(), rect.centerY());
         refreshContentSpans(true);
      }
   }

   public final void updateSearchCount() {
      // Shows the one-based position and the total, so searchIndex 0 with three matches reads
      // "1/3".
      findCountText.setText(String.format("%d/%d", Math.abs(searchIndex) + 1, matchIndices.size()));
   }

   /**
    * Next wraps forward and previous wraps from the first match to the last. With three matches,
    * next goes 0, 1, 2, 0, and previous from 0 goes to 2. It returns the text offset of the chosen
    * match.
    */
   public final int getNextMatchIndex(boolean isNext) {
      if (isNext) {
         searchIndex = (searchIndex + 1) % matchIndices.size();
      } else {
         if (searchIndex == 0) {
            searchIndex = matchIndices.size();
         }

         --searchIndex;
      }

      updateSearchCount();
      Log.e(TAG, "curIndex:" + searchIndex);
      return matchIndices.get(Math.abs(searchIndex));
   }

   /**
    * Returns null before the first recording; otherwise the filtered or raw text, following
    * useFilteredText.
    */
   public final String getResultText() {
      if (resultBuffer == null) {
         return null;
      } else {
         return useFilteredText ? filteredBuffer.toString() : resultBuffer.toString();
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // The session title and floating view appear only while visible with an active session.
      // Otherwise the default title is shown and the floating view is hidden.
      if (isVisibleToUser && currentFileId != null && currentTitle != null) {
         setTitle(currentTitle);
         showFloatingView();
      } else {
         setTitle("实时转写");
         if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
         }
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // 每秒执行一次转写服务的定时任务，直到页面销毁
      new Thread() {
         @Override
         public final void run() {
            // Measures the network delay once per second until onDestroy. The flag is checked only
            // between sleeps, so the thread stops within about a second.
            while (!destroyed) {
               MeetingAstService.pingLatency();
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
      }.start();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if (!hidden && currentFileId != null) {
         showFloatingView();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      TranscriptionActivity activity = (TranscriptionActivity)getActivity();
      // Only acts when the pager is on the first page.
      if (activity != null && activity.viewPager.getCurrentItem() == 0) {
         String transcribeFragmentTitle = currentTitle != null ? currentTitle : "实时转写";
         setTitle(transcribeFragmentTitle);
         if (currentFileId != null && floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
         } else if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
         }
      }

   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(StartRecordEvent event) {
      // A StartRecordEvent starts recording only when neither this screen nor RecordAudioFragment
      // has a session in progress.
      if (!registered) {
         return;
      }
      TranscriptionActivity activity = (TranscriptionActivity)getActivity();
      if (activity != null) {
         if (!activity.canStartRecording(false)) {
            return;
         }
         if (currentFileId == null && RecordAudioFragment.Companion.getCurrentFileName() == null) {
            toggleRecording();
         }
      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void pingEvent(PingEvent event) {
      boolean connected = NetworkUtils.isConnected();
      if (!connected) {
         showTip(View.VISIBLE, "无网络连接");
      } else {
         // The tip is hidden only for a delay strictly between 0 and 1000 ms. A delay of 0 or of
         // 1500 both show the unstable-network tip.
         showTip(event.delay > 0L && event.delay < 1000L ? View.GONE : View.VISIBLE, "当前网络不稳定");
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Setting this ends the ping loop within about a second. The receiver is unregistered
      // through the same context it was registered with.
      this.destroyed = true;
      currentFileId = null;
      if (networkReceiver != null) {
         context.unregisterReceiver(networkReceiver);
      }

      if (asrEngine != null) {
         asrEngine.reset();
      }

   }

   @Override
   public void onDestroyView() {
      // Stops the 500 ms timer and clears the static byte count and session id before the view
      // goes away.
      recordButton.removeCallbacks(timerTask);
      totalBytes = 0L;
      currentFileId = null;
      super.onDestroyView();
   }

   /**
    * Rebuilds the whole text from the selected buffer. In search mode every match gets a grey
    * background, with red text for the current match and black for the others. The interim tail is
    * appended after the highlighting, so match offsets never reach into it.
    */
   public final void refreshContentSpans(boolean isSearchResult) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      spannableStringBuilder.append("　　").append(getResultText());
      if (isSearchResult && searchKeyword != null) {
         int length = searchKeyword.length();

         for (int i = 0; i < matchIndices.size(); ++i) {
            int start = matchIndices.get(i);
            int end = start + length;
            String textColor = i == searchIndex ? "#ff0000" : "#000000";
            applyColorSpan(spannableStringBuilder, textColor, start, end);
         }
      }

      if (extraText != null) {
         spannableStringBuilder.append(AppUtils.highlightText(extraText, extraText, -12092417));
      }

      contentText.setText(spannableStringBuilder);
   }

   public static void applyColorSpan(SpannableStringBuilder builder, String colorHex, int start, int end) {
      BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#c8c8c8"));
      // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is
      // inserted at its ends.
      builder.setSpan(backgroundColorSpan, start, end, 33);
      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorHex));
      builder.setSpan(foregroundColorSpan, start, end, 33);
   }

   /**
    * Shows the engine's audio duration as the time. The button icon and the list and save buttons
    * follow the recorder state.
    */
   public final void updateRecordUi() {
      timeText.setText(AppUtils.formatTime(asrEngine.getAudioDuration()));
      switch (recordManager.getState()) {
         case IDLE:
         case FINISH:
            recordButton.setImageResource(DrawableIds2.ic_record_start);
            listButton.setVisibility(View.INVISIBLE);
            if (isNewRecord) {
               saveButton.setVisibility(View.GONE);
            } else {
               saveButton.setVisibility(View.VISIBLE);
            }
            break;

         case RECORDING:
            recordButton.setImageResource(DrawableIds.bt_ast_record_pause);
            listButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            break;

         case PAUSE:
         case STOP:
            recordButton.setImageResource(DrawableIds.bt_ast_record_play);
            listButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
      }

   }

   public final void startRecording() {
      // Configures the shared recorder for MP3 at 16000 Hz before listeners are attached. The
      // listeners are stored in fields so releaseRecorder can drop them.
      recordManager = AudioConfig.getInstance();
      recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
      recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
      recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(2));
      recordManager.changeRecordDir(FileStorage.getRecordDir());
      recordManager.setMaxDuration(0L);
      recordManager.setSoundSizeListener(null);
      recordManager.setRecordDataListener(audioDataCallback = new AudioDataListener() {
         @Override
         public final void onAudioData(byte[] data) {
            MeetingAstService engine = asrEngine;
            // Adds the chunk size to the engine's counter and mirrors it into totalBytes. A
            // progress event is posted at most once per second, and only if something subscribes
            // to it.
            totalBytes = engine.audioBytesSent += (long)data.length;
            if (System.currentTimeMillis() - engine.lastActivityTime > 1000L) {
               engine.lastActivityTime = System.currentTimeMillis();
               if (EventBus.getDefault().hasSubscriberForEvent(RecordProgressEvent.class)) {
                  RecordProgressEvent event = RecordProgressEvent.obtain();
                  event.recordedBytes = engine.audioBytesSent;
                  EventBus.getDefault().post(event);
               }
            }

            // 缓冲区已满时丢弃最早的数据
            for (int i = 0; i < data.length; ++i) {
               // If the retry after polling the head is also refused, that byte is lost.
               if (!engine.audioQueue.offer(data[i])) {
                  engine.audioQueue.poll();
                  engine.audioQueue.offer(data[i]);
               }
            }

            // Reconnects when the socket is missing, closing or closed, at most once per second.
            WebSocketClient socket = engine.socket;
            if ((socket == null || socket.isClosing() || engine.socket.isClosed())
                  && System.currentTimeMillis() - engine.lastReconnectTime > 1000L) {
               engine.lastReconnectTime = System.currentTimeMillis();
               engine.connect();
            }

            // Each chunk is written to the record file by AudioChunkWriter on the AsyncTaskPool
            // executor, and the result is delivered on the main-thread scheduler.
            if (recordFile != null) {
               AstPresenter presenter = (AstPresenter)getAudioPresenter(TranscriptionFragment.this);
               String name = recordFile.getName();
               AudioChunkSubscriber subscriber = new AudioChunkSubscriber(presenter);
               Observable.just("")
                  .map(new AudioChunkWriter(presenter, data, name))
                  .subscribeOn(IoScheduler.from(AsyncTaskPool.executor))
                  .observeOn(MainThreadScheduler.mainThread())
                  .subscribe(subscriber);
            }
         }
      });
      recordManager.setRecordStateListener(recordStateCallback = new RecordStateListener() {
         @Override
         public final void onStateChanged(RecordHelper.RecordState state) {
            // Each recorder state change refreshes the button and the time display.
            updateRecordUi();
         }

         @Override
         public final void onError(String errorMsg) {
         }
      });
      updateRecordUi();
   }

   @Override
   public void onPermissionsGranted(int requestCode, List<String> perms) {
      // Request code 104 comes from this screen's own requests. Recording starts only when both
      // permissions are held; otherwise the check runs again.
      if (requestCode == 104) {
         if (PermissionChecker2.hasPermissions(context, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            toggleRecording();
            return;
         }
         checkRecordPermission();
      }

   }

   public final void checkRecordPermission() {
      // Apps targeting below API 23 on a device at API 23 or above are checked through
      // PermissionChecker, where 0 means granted. Otherwise PermissionChecker2 is used and a
      // missing permission is requested with code 104. In both paths the microphone is handled
      // before storage.
      int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
      BaseDialog d;
      BaseDialog.DialogCallback callback;
      if (targetSdkVersion < 23 && Build.VERSION.SDK_INT >= 23) {
         int micState = PermissionChecker.checkSelfPermission(context, "android.permission.RECORD_AUDIO");
         int sdCardState = PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
         if (micState == 0 && sdCardState == 0) {
            toggleRecording();
         } else if (micState != 0) {
            d = (new AlertDialogBuilder(context))
               .setContent(context.getString(RStrings.per_ast_microphone_title), context.getString(RStrings.per_ast_microphone_desc));
            callback = new BaseDialog.DialogCallback() {
               @Override
               public final boolean onConfirm() {
                  List<String> list = new ArrayList<>();
                  list.add("android.permission.RECORD_AUDIO");
                  requestMicrophonePermission(TranscriptionFragment.this, TranscriptionFragment.this, list);
                  return true;
               }
            };
            d.callback = callback;
            d.show();
         } else {
            if (sdCardState == 0) {
               return;
            }

            d = (new AlertDialogBuilder(context))
               .setContent(context.getString(RStrings.per_ast_sdcard_title), context.getString(RStrings.per_ast_sdcard_desc));
            callback = new BaseDialog.DialogCallback() {
               @Override
               public final boolean onConfirm() {
                  List<String> list = new ArrayList<>();
                  list.add("android.permission.WRITE_EXTERNAL_STORAGE");
                  requestPermissionsAgain(TranscriptionFragment.this, TranscriptionFragment.this, list);
                  return true;
               }
            };
            d.callback = callback;
            d.show();
         }
      } else if (PermissionChecker2.hasPermissions(context, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
         toggleRecording();
      } else if (PermissionChecker2.hasPermissions(context, "android.permission.RECORD_AUDIO")) {
         if (PermissionChecker2.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
         }

         d = (new AlertDialogBuilder(context))
            .setContent(context.getString(RStrings.per_ast_sdcard_title), context.getString(RStrings.per_ast_sdcard_desc));
         callback = new BaseDialog.DialogCallback() {
            @Override
            public final boolean onConfirm() {
               ResToast.show(RStrings.record_audio_sdcard);
               PermissionHelper.requestPermissions2(TranscriptionFragment.this, 104, "android.permission.WRITE_EXTERNAL_STORAGE");
               return true;
            }
         };
         d.callback = callback;
         d.show();
      } else {
         d = (new AlertDialogBuilder(context))
            .setContent(context.getString(RStrings.per_ast_microphone_title), context.getString(RStrings.per_ast_microphone_desc));
         callback = new BaseDialog.DialogCallback() {
            @Override
            public final boolean onConfirm() {
               ResToast.show(RStrings.record_audio_sdcard);
               PermissionHelper.requestPermissions2(TranscriptionFragment.this, 104, "android.permission.RECORD_AUDIO");
               return true;
            }
         };
         d.callback = callback;
         d.show();
      }

   }

   @Override
   public void onPermissionsDenied(int requestCode, List<String> perms) {
      // Denials of request codes 102 and 104 are passed to checkPermissionDenied.
      if (requestCode == 102 || requestCode == 104) {
         checkPermissionDenied(this, perms);
      }

   }

   public final void updateSearchUi() {
      // Turning search off goes through resetSearch, which also clears the keyword and unlocks
      // scrolling.
      if (searchMode) {
         searchText.setText("关闭搜索");
         searchIcon.setImageResource(DrawableIds2.icon_ast_search_close);
         indexLayout.setVisibility(View.VISIBLE);
      } else {
         resetSearch();
      }

   }

   /**
    * 显示异常提示文字
    */
   public final void showTip(int visibility, String text) {
      if (tipLayout != null) {
         tipLayout.setVisibility(visibility);
      }

      if (errorTipText != null) {
         errorTipText.setText(text);
      }

   }

   public final void setLanguage(String lang) {
      // The icon follows the language the engine reports after the change. Values other than "cn"
      // and "en" leave the icon as it is.
      this.asrEngine.setLanguage(lang);
      String language = this.asrEngine.language;
      switch(language) {
      case "cn":
         languageIcon.setImageResource(DrawableIds2.ic_chinese);
         break;
      case "en":
         languageIcon.setImageResource(DrawableIds2.ic_english);
      }

      ((AstPresenter)this.presenter).setLanguage(this.asrEngine.language);
   }

   @Override
   public void onClick(View v) {
      long curTime;
      // The search area closes an active search or otherwise opens the keyboard to start one.
      if (v.getId() == IdRes.cl_ast_search) {
         if (searchMode) {
            searchMode = false;
            updateSearchUi();
            indexLayout.setVisibility(View.GONE);
            refreshContentSpans(false);
         } else {
            AppUtils.showKeyboard(context, searchInput);
         }
      } else if (v.getId() == IdRes.tv_cancel) {
         AppUtils.hideKeyboard(context, searchInput);
         resetSearch();
      } else if (v.getId() == IdRes.cl_ast_down) {
         contentScroll.scrollTo(0, contentText.getHeight());
         isBottomLock = false;
      } else if (v.getId() == IdRes.bt_save) {
         // Saving clears the session ids and releases the recorder on this thread. The end time is
         // stored in the cache before SaveRecordThread reads and uploads it.
         currentFileId = null;
         currentTitle = null;
         resetRecordState();
         ((AstPresenter)presenter).logOperation("9");
         isNewRecord = false;
         releaseRecorder();
         hideProgress();
         ((TranscriptionActivity)getActivity()).clearKeepScreenOn();
         RecordFloatWindow.getInstance().resetState();
         ((AstPresenter)presenter).endTime = System.currentTimeMillis();
         audioCache.setUploadEndTime(((AstPresenter)presenter).endTime);
         AudioCacheDao.save(audioCache);
         (new SaveRecordThread(this)).start();
      } else if (v.getId() == IdRes.bt_record) {
         checkRecordPermission();
      } else if (v.getId() == IdRes.iv_language) {
         curTime = System.currentTimeMillis();
         // At most three dialogs open freely, after which a click goes through only if the oldest
         // stored click is over 5 s old. With clicks at 0, 1 and 2 s, a click at 3 s is refused,
         // and one at 6 s replaces the 0 s entry and opens the dialog.
         boolean offer = languageClickTimes.offer(Long.valueOf(curTime));
         if (offer) {
            showLanguageDialog();
         } else {
            Long pastTime = languageClickTimes.peek();
            if (curTime - pastTime > 5000L) {
               languageClickTimes.poll();
               languageClickTimes.offer(curTime);
               showLanguageDialog();
            } else {
               ToastUtil2.show("请勿频繁切换语言");
            }
         }
      } else if (v.getId() == IdRes.bt_list) {
         AstRouter.openAstList(context, 0);
      } else if (v.getId() == IdRes.bt_tip) {
         if (getActivity() instanceof TranscriptionActivity) {
            ((TranscriptionActivity)getActivity()).showRenamePopup(null);
         }
      } else if (v.getId() == IdRes.iv_prev) {
         scrollToMatch(false);
      } else if (v.getId() == IdRes.iv_next) {
         scrollToMatch(true);
      }

   }

   public final void resetRecordState() {
      // Ends the session marker and the search, but leaves the recorder running.
      currentTitle = null;
      currentFileId = null;
      resetSearch();
   }

   public static String getResultTextOf(TranscriptionFragment fragment) {
      return fragment.getResultText();
   }

   public static String getSearchKeyword(TranscriptionFragment fragment) {
      return fragment.searchKeyword;
   }

   public static List<Integer> getCurrentIndex(TranscriptionFragment fragment) {
      return fragment.matchIndices;
   }

   public final void setTitle(String title) {
      if (this.titleText != null) {
         this.titleText.setText(title);
      }

   }

   /**
    * The other tab was chosen: a first-use guide still open over this tab is closed.
    */
   public final void onTabSelected() {
      if (guideWindow != null && guideWindow.isShowing()) {
         guideWindow.dismiss();
      }
   }

   public final void onVoiceNameChanged(String newVoiceName) {
      ((AstPresenter)this.presenter).logOperation("4");
      this.setTitle(newVoiceName);
      AstPresenter presenter = (AstPresenter)this.presenter;
      presenter.voiceName = newVoiceName;
      audioCache.setVoiceName(presenter.voiceName);
      AudioCacheDao.save(audioCache);
      currentTitle = newVoiceName;
      currentVoiceName = newVoiceName;
   }

   public final void resumeRecordingExternal() {
      resumeRecording();
   }

   public final void pauseRecordingExternal() {
      pauseRecording();
   }

   /**
    * 保存本次转写结果的本地缓存
    */
   public static void saveRecordCache(TranscriptionFragment fragment) {
      // Needs recordFile to be set. Stores the converted results and the file's audio duration as
      // JSON under the cache's app file id.
      long duration = FileUtils.getAudioDuration(fragment.recordFile.getAbsolutePath());
      LocalCacheStore.put(fragment.audioCache.getAppFileId(),
            new Gson().toJson(new AstRecordCache(AppUtils.toCacheResults(fragment.astResults), Long.valueOf(duration))));
   }

   public static String setExtraText(TranscriptionFragment fragment, String extraText) {
      fragment.extraText = extraText;
      return extraText;
   }

   /**
    * These static accessors give inner classes and other types access to the fragment's presenter,
    * context and state.
    */
   public static BasePresenter getRecordPresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }

   public static BasePresenter getLangPresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }

   public static void showTipOf(TranscriptionFragment fragment, int visibility, String text) {
      fragment.showTip(visibility, text);
   }

   public static BasePresenter getChinesePresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }

   public static void requestMicrophonePermission(TranscriptionFragment fragment, Fragment target, List list) {
      fragment.checkPermissionDenied(target, list);
   }

   public static Context getAstContext(TranscriptionFragment fragment) {
      return fragment.context;
   }

   public static void refreshContentSpansOf(TranscriptionFragment fragment, boolean isSearchResult) {
      fragment.refreshContentSpans(isSearchResult);
   }

   public static boolean isUseFilteredText(TranscriptionFragment fragment) {
      return fragment.useFilteredText;
   }

   public static BasePresenter getSearchPresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }

   public static void requestPermissionsAgain(TranscriptionFragment fragment, Fragment target, List list) {
      fragment.checkPermissionDenied(target, list);
   }

   public static boolean setUseFilteredText(TranscriptionFragment fragment, boolean useFilteredText) {
      fragment.useFilteredText = useFilteredText;
      return useFilteredText;
   }

   public static BasePresenter getPausePresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }

   public static void switchLanguage(TranscriptionFragment fragment, String lang) {
      // Does nothing when the requested language is already active.
      if (!fragment.asrEngine.language.equals(lang)) {
         fragment.recordManager.getState();
         RecordHelper.RecordState recording = RecordHelper.RecordState.RECORDING;
         fragment.setLanguage(lang);
      }
   }

   public static Context getDialogContext(TranscriptionFragment fragment) {
      return fragment.context;
   }

   public static Context getPermissionContext(TranscriptionFragment fragment) {
      return fragment.context;
   }

   public static BasePresenter getAudioPresenter(TranscriptionFragment fragment) {
      return fragment.presenter;
   }
}
