/*
 * Hosts two recording pages in a tab pager, a realtime transcription page at index 0 and a
 * record-audio page at index 1, and keeps the shared title bar, rename button and floating record
 * window in step with whichever page is shown. initData builds the title bar, both fragments and
 * the pager, registers the phone-call listener, then selects the tab from the intent's "position"
 * extra, while the presenter start task is posted to run afterwards. A call being answered pauses
 * the visible page's recording, and hanging up resumes it one second later. An application-wide
 * lifecycle callback registered in onCreate tracks the foreground activity and toggles or hides
 * the floating window. onDestroy resets both pages' recorders and unregisters the lifecycle and
 * phone listeners, and the static fields current, isActive and foregroundActivity expose this
 * state to other classes.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import ixbevio.AppPopupType;
import ixbevio.PopupEvent;
import ixbevio.RecordAudioFragment;
import ixbevio.TitleActivity;
import ixbevio.TranscriptionFragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.evledex.asrsdk.bean.PopupInfoRequest;
import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import com.evledex.asrsdk.widget.AstViewPager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.AstConfig;
import unnamed.AstRouter;
import unnamed.AudioCacheDao;
import unnamed.AudioConfig;
import unnamed.AudioRecordManager;
import unnamed.BackEvent;
import unnamed.BasePresenter;
import unnamed.DensityUtils;
import unnamed.EventBus3;
import cn.evledex.cloudscanner.utils.EventBusHelp;
import unnamed.IdRes;
import unnamed.InputDialog;
import unnamed.MeetingAstService;
import unnamed.PermissionChecker2;
import unnamed.PopupActionHandler;
import unnamed.PopupDialog;
import unnamed.PopupInfoCallback;
import unnamed.PopupReportCallback;
import unnamed.RecordFloatWindow;
import unnamed.RenamePopupWindow;
import unnamed.ResourceIds;
import unnamed.StartTask;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentListPagerAdapter;
import unnamed.ToastUtil2;
public class TranscriptionActivity extends TitleActivity implements View.OnClickListener, PermissionChecker2.PermissionCallback {

    /**
     * Request code handled in onPermissionsGranted; 0x69 is 105.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 0x69;
    public SlidingTabLayout tabLayout;
    public AstViewPager viewPager;
    public List<Fragment> fragments;
    public RecordAudioFragment recordFragment;
    public TranscriptionFragment realtimeFragment;
    public FragmentListPagerAdapter pagerAdapter;
    public View renameButton;
    public RenamePopupWindow popupWindow = null;
    public int initialPosition;

    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance
     * statically.
     */
    public static TranscriptionActivity current = null;
    public ActivityManager activityManager;
    /**
     * Set true in onResume and on a HOME key press, and cleared in onBackPressed and onDestroy.
     */
    public static boolean isActive = false;
    public static boolean isStarted = false;
    /**
     * Updated by the lifecycle callbacks for every activity of the app, not only this one.
     */
    public static Activity foregroundActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    
    public PopupDialog popupDialog;
    public boolean callFlag = false;
    /**
     * Registered in initData and removed in onDestroy; only the off-hook and idle call states are
     * handled.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Remembers that this listener paused a recording, so hang-up resumes only what a call
        // interrupted and not a pause the user made.
        public boolean wasInCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
                    // Acts only while recording; if recording is paused or idle, wasInCall stays
                    // false and the later hang-up does nothing.
                    if (AudioConfig.getInstance().getState() == RecordHelper.RecordState.RECORDING) { // 只有在录音时才需要处理
                        // The realtime page has an explicit pause, while the record page only
                        // offers toggleRecording, which here flips it from recording to paused.
                        if (fragments.get(viewPager.getCurrentItem()) instanceof TranscriptionFragment) {
                            ((TranscriptionFragment)fragments.get(viewPager.getCurrentItem())).pauseRecordingExternal();
                        } else if (fragments.get(viewPager.getCurrentItem()) instanceof RecordAudioFragment) {
                            ((RecordAudioFragment)fragments.get(viewPager.getCurrentItem())).toggleRecording();
                        }
                        wasInCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    // Cleared before resuming so a repeated idle state change does not resume a
                    // second time.
                    if (wasInCall) {
                        wasInCall = false;
                        // If the user stopped recording during the call, the state is no longer
                        // PAUSE and nothing restarts.
                        if (AudioConfig.getInstance().getState() == RecordHelper.RecordState.PAUSE) {
                            if (rootView != null) {
                                // Waits one second after hang-up before resuming, posted on the
                                // root view so it runs on the main thread.
                                rootView.postDelayed(() -> {
                                    resumeCurrentFragment();
                                }, 1000);
                            } else {
                                // With no root view the resume happens at once.
                                resumeCurrentFragment();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Mirrors the off-hook branch: resumes the realtime page explicitly, or calls toggleRecording
     * on the record page; since toggleRecording flips whatever state it finds, callers check that
     * recording is paused first.
     */
    public final void resumeCurrentFragment() {
        if (fragments.get(viewPager.getCurrentItem()) instanceof TranscriptionFragment) {
            ((TranscriptionFragment)fragments.get(viewPager.getCurrentItem())).resumeRecordingExternal();
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof RecordAudioFragment) {
            ((RecordAudioFragment)fragments.get(viewPager.getCurrentItem())).toggleRecording();
        }
    }


    /**
     * Posted from initData with rootView.post, so it runs after initData returns; it initializes
     * the config and posts a StartTask carrying the presenter on the event bus.
     */
    private void startPresenterTask() {
        AudioRecordManager manager = (AudioRecordManager) this.presenter;
        AstConfig.init();
        AudioRecordManager.initConfig();
        EventBusHelp.post(new StartTask(manager));
    }

    /**
     * Checks the page that is not shown: on tab 0 it refuses when the record page holds a pending
     * voice name, on tab 1 when the realtime page has a current title, so the two pages never
     * record at once. Example: on tab 0 with a pending name set, it returns false and shows the
     * toast only if isToastShow is true.
     */
    public final boolean canStartRecording(boolean isToastShow){
        if(viewPager.getCurrentItem() == 0){
            if (recordFragment.getPendingVoiceName() != null) {
                if(isToastShow) {
                    ToastUtil2.show("设备正在使用，无法录音！");
                }
                return false;
            }
        }else if(viewPager.getCurrentItem() == 1 && realtimeFragment.currentTitle != null){
            if(isToastShow) {
                ToastUtil2.show("设备正在使用，无法录音！");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the popup dialog is showing, no new popup info is requested, so a restart does not
        // stack a second dialog.
        if(popupDialog != null && popupDialog.isShowing()){
            return;
        }
        PopupInfoRequest popupInfoRequest = new PopupInfoRequest();
        // The request's event names this page's popup type, and the callback gets the presenter to
        // act on the reply.
        popupInfoRequest.setEvent(AppPopupType.APP_POPUP_ZYYZL_INDEX.text);
        PopupInfoCallback popupInfoCallback = new PopupInfoCallback((AudioRecordManager) this.presenter, popupInfoRequest);
        EventBus3.request(popupInfoRequest, popupInfoCallback);
    }

    /**
     * Sends the user's tap result as the event, with APP_POPUP_OPEN as the sub-event and the
     * popup's config id.
     */
    public final void reportPopupRecord(PopupInfoEntity popupInfo, String tapResult){
        ReportPopupRecordRequest reportRequest = new ReportPopupRecordRequest();
        reportRequest.setEvent(tapResult);
        reportRequest.setSonEvent(PopupEvent.APP_POPUP_OPEN.eventName);
        reportRequest.setAppPopupConfigId(popupInfo.getAppPopupConfigId());
        PopupReportCallback reportCallback = new PopupReportCallback((AudioRecordManager) this.presenter, popupInfo, reportRequest);
        EventBus3.send(reportRequest, reportCallback);
    }


    /**
     * Matches by exact runtime class, so a subclass of the given class does not match; if nothing
     * matches, the pager is left as it is.
     */
    public final void switchToFragment(Class<?> clazz){
        for (int i = 0; i < fragments.size(); i++) {
            if(fragments.get(i).getClass() == clazz){
                if(viewPager != null){
                    viewPager.setCurrentItemForce(i);
                }
                break;
            }
        }
    }

    public final void showPopupDialog(PopupInfoEntity popupInfo, String confirmText){
        // A fresh dialog replaces the field on each call; keeping it in the field lets onStart
        // skip the popup request while it is showing.
        popupDialog = new PopupDialog(context, popupInfo, "你说我记","voice", confirmText);
        popupDialog.listener = new PopupActionHandler();
        if (!popupDialog.isShowing()) {
            popupDialog.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Only the record-audio request code is handled, and denial is ignored.
        switch (requestCode) {
            case REQUEST_CODE_RECORD_AUDIO:
                checkPermissionDenied(this, permissions);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
    }

    @Override
    public final BasePresenter createPresenter() {
        return new AudioRecordManager(this);
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final int getCommonLayoutId() {
        // The activity's content comes from this common layout, which holds the tab layout and
        // pager bound in findView.
        return ResourceIds.activity_ast;
    }

    
    @Override
    public void findView(View parent) {
        super.findView(parent);
        tabLayout = findViewById(IdRes.tab_layout);
        viewPager = findViewById(IdRes.view_pager);
    }

    
    @Override
    public final void initData() {
        ViewGroup.LayoutParams params6 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title bar is inflated here and inserted at index 0 of rootView so it sits above the
        // pager content.
        titleLayout = LayoutInflater.from(context).inflate(ResourceIds.layout_ast_title, null, false);
        rootView.addView(titleLayout, 0, params6);
        titleView = titleLayout.findViewById(IdRes.tvTitle);
        backView = titleLayout.findViewById(IdRes.ivBack);
        renameButton = titleLayout.findViewById(IdRes.bt_rename);
        // The listener adjusts the title's right margin whenever the rename button's visibility
        // changes.
        renameButton.getViewTreeObserver().addOnGlobalLayoutListener(new RenameButtonLayoutListener(this));


        rightConfirmView = titleLayout.findViewById(IdRes.tvRightConfirm);
        renameButton.setOnClickListener(this);
        renameButton.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        rightConfirmView.setVisibility(View.GONE);
        // Picks the starting title from initialPosition; applyIntentPosition at the end of this
        // method then selects the tab from the intent.
        if (initialPosition == 0) {
            setTitle("实时转写");
        } else {
            setTitle("录音转写");
        }
        // Queued on the root view, so the presenter task runs after the rest of this setup has
        // finished.
        rootView.post(this::startPresenterTask);
        
        fragments = new ArrayList<>();
        realtimeFragment = new TranscriptionFragment();
        // The realtime page writes straight to the shared title view and rename button, so both
        // pages and the activity update the same views.
        realtimeFragment.titleText = titleView;
        realtimeFragment.floatingView = renameButton;
        Bundle bundle = new Bundle();
        // The "position" extra picks which page starts recording by itself: 0 for the realtime
        // page, 1 for the record page, any other value for neither.
        int position1 = getIntent().getIntExtra("position", 0);
        if (position1 == 0) {
            //自动录音
            bundle.putBoolean("autoRecord", true);
        }
        realtimeFragment.setArguments(bundle);
        fragments.add(realtimeFragment);
        
        Bundle bundle2 = new Bundle();
        if(position1 == 1){
            //自动录音
            bundle2.putBoolean("autoRecord", true);
        }
        recordFragment = new RecordAudioFragment();
        recordFragment.setTv_title(titleView);
        recordFragment.setBt_tip(renameButton);
        recordFragment.setArguments(bundle2);
        fragments.add(recordFragment);
        
        // The order of this list fixes the tab indexes, 0 realtime and 1 record, that the
        // hard-coded index checks across this class rely on.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, new String[] { "实时转写", "录音转写" });
        // Consulted before a page change; it always returns true, so no switch is blocked, but
        // moving to tab 1 first notifies the realtime page.
        viewPager.setCurrentItemListener(new AstViewPager.OnCurrentItemListener() {
            @Override
            public boolean onCurrentItemRequest(int position) {
                if(position == 1) {
                    // 切换到录音选项卡,更新状态
                    if (realtimeFragment != null) {
                        realtimeFragment.onTabSelected();
                    }
                }

                return true;
            }
        });
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    if(TranscriptionFragment.currentFileId != null){
                        titleView.setText(realtimeFragment.currentTitle);
                        renameButton.setVisibility(View.VISIBLE);
                    }else{
                        titleView.setText("实时转写");
                        renameButton.setVisibility(View.GONE);
                    }
                }else if(position == 1){
                    if(recordFragment.getPendingVoiceName() != null){
                        titleView.setText(recordFragment.getPendingVoiceName());
                        renameButton.setVisibility(View.VISIBLE);
                    }else{
                        titleView.setText("录音转写");
                        renameButton.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        // Call-state listening starts here and is stopped in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Runs last so the pager, adapter and listeners exist before the tab is selected.
        applyIntentPosition(getIntent());
    }

    public final void applyIntentPosition(Intent intent){
        // A missing extra defaults to tab 0; onNewIntent calls this again so a relaunch of the
        // running instance switches tabs.
        initialPosition = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntentPosition(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.ivRightMore || id == IdRes.tvRightConfirm) {
            // The keyboard is hidden first, then the result list opens for the current tab index.
            realtimeFragment.hideKeyboard();
            // 跳转转写结果列表
            int position2 = viewPager.getCurrentItem();
            AstRouter.openAstList(context, position2);
        } else if (id == IdRes.ivBack) {
            onBackPressed();
        } else if (id == IdRes.bt_rename) {
            // Prefilled with the current title; renameCurrent is the validator and returns false
            // for an empty name.
            final InputDialog dialog = new InputDialog(context).setInputText(titleView.getText().toString());
            dialog.validator = TranscriptionActivity.this::renameCurrent;
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unsupported environments finish at once, so none of the setup below, including the
        // lifecycle registration, happens.
        if (!AppUtils.isSupported()) {
            finish();
            return;
        }

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        TranscriptionActivity.current = this;

        // Registered on the Application, so these callbacks see every activity in the app for as
        // long as they stay registered.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            public int startedCount = 0;
            
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                
            }
            
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // 更新当前可见的 Activity
                foregroundActivity = activity;
            }
            
            @Override
            public void onActivityResumed(Activity activity) {
                // 检查是否是转写相关的四个页面之一
                String currentActivityName = activity.getClass().getSimpleName();
                // Compares simple class names against the four transcription pages; any other
                // activity resuming toggles the floating window.
                if (!TranscriptionActivity.class.getSimpleName().equals(currentActivityName) && 
                    !AstListActivity.class.getSimpleName().equals(currentActivityName) && 
                    !AstResultActivity.class.getSimpleName().equals(currentActivityName) && 
                    !AudioTranslateDetailActivity.class.getSimpleName().equals(currentActivityName)) {
                    
                    // 其他页面时切换悬浮球
                    RecordFloatWindow.getInstance().toggleWindow();
                }
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                // 暂停时不处理
            }
            
            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // 如果 activity 是当前可见的，则清空
                if (activity == foregroundActivity) {
                    foregroundActivity = null;
                }
                
                // The floating window is hidden when AppUtils reports the stopped activity as no
                // longer visible.
                if (!AppUtils.isActivityVisible(activity)) {
                    RecordFloatWindow.getInstance().hideFloatWindow();
                }
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {
                
            }
        };
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try keeps a failure while resetting recorders from skipping the flag resets and
        // listener unregistering below.
        try {
            if(recordFragment != null){
                AudioConfig recorder = recordFragment.getRecorder();
                if (recorder != null) {
                    // Each recorder is reset only if present, since a page may not have created
                    // one.
                    recorder.reset();
                }
            }

            if(realtimeFragment != null){
                AudioConfig manager = realtimeFragment.recordManager;
                if (manager != null) {
                    manager.reset();
                }
                MeetingAstService asrEngine = realtimeFragment.asrEngine;
                if (asrEngine != null) {
                    // The realtime engine only has its sending paused here.
                    asrEngine.pauseSending();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActive = false;
        current = null;
        if (lifecycleCallbacks != null) {
            // Needed because the callbacks live on the Application and would otherwise keep
            // running, and keep this activity referenced, after it is destroyed.
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // 正在录音时根据当前页面决定是否显示悬浮球
        if (RecordFloatWindow.getInstance().isRecording()) {

            // While recording, the floating window is hidden if the shown page owns the active
            // file and shown otherwise. Example: on tab 0 with currentFileId set, it is hidden;
            // with no id, showIfRecording runs.
            if(viewPager.getCurrentItem() == 0){
                if (TranscriptionFragment.currentFileId != null) {
                    RecordFloatWindow.getInstance().hideFloatWindow();
                    
                } else {
                    RecordFloatWindow.getInstance().showIfRecording();
                }
            }else{
                // Any tab index other than 0 is treated as the record page and checks its current
                // file name.
                if (RecordAudioFragment.Companion.getCurrentFileName() != null) {
                    RecordFloatWindow.getInstance().hideFloatWindow();
                    
                } else {
                    RecordFloatWindow.getInstance().showIfRecording();
                }
            }
        } else {
            // When nothing is recording, the floating window is always hidden.
            RecordFloatWindow.getInstance().hideFloatWindow();
        }
    }

    
    @Override
    public void onStop() {
        super.onStop();
        // Every time the activity stops, the whole task is sent to the background.
        moveTaskToBack(true);
    }

    /**
     * Global layout fires often; lastVisibility starts at -1, which equals no visibility constant,
     * so the margin work runs on the first layout and then only on real visibility changes.
     */
    public final class RenameButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final TranscriptionActivity activity;
        private int lastVisibility = -1;
        
        RenameButtonLayoutListener(TranscriptionActivity activity) {
            this.activity = activity;
        }
        
        @Override
        @SuppressLint("WrongConstant")
        public void onGlobalLayout() {
            // 检查布局变化,更新边距
            if (activity.renameButton.getVisibility() != lastVisibility) {
                // Only margin layout params are adjusted; with other params lastVisibility stays
                // unchanged and the check repeats on later layouts.
                if (activity.titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    
                    // 更新边距
                    int rightMargin = activity.renameButton.getVisibility() == View.VISIBLE ? DensityUtils.dp(20) : 0;
                    ((ViewGroup.MarginLayoutParams)activity.titleView.getLayoutParams()).rightMargin = rightMargin;
                    // 重新设置标题文字
                    activity.titleView.setText(activity.titleView.getText());
                    // 强制更新
                    activity.titleView.requestLayout();
                    // Recorded after the update so the next layout with the same visibility skips
                    // this block.
                    lastVisibility = activity.renameButton.getVisibility();
                }
            }
        }
    }
    
    /**
     * Used as the rename dialog's validator: an empty or null name shows a toast and returns
     * false. Otherwise the realtime page renames itself, while for the record page this method
     * updates the pending and companion names, the title, the cached record saved through
     * AudioCacheDao, and reports status "8" for the recording file. Returns true otherwise, even
     * if the shown fragment is neither type.
     */
    private boolean renameCurrent(String voiceName) {
        if(TextUtils.isEmpty(voiceName)){
            ToastUtil2.show("录音名称不能为空");
            return false;
        }
        int currentItem = viewPager.getCurrentItem();
        if (fragments.get(currentItem) instanceof TranscriptionFragment) {
            ((TranscriptionFragment)fragments.get(currentItem)).onVoiceNameChanged(voiceName);
        } else if (fragments.get(currentItem) instanceof RecordAudioFragment) {
            RecordAudioFragment fragment = (RecordAudioFragment) fragments.get(currentItem);
            fragment.setPendingVoiceName(voiceName);
            RecordAudioFragment.Companion.setCurrentVoiceName(voiceName);
            TextView fragmentTitle = fragment.getTv_title();
            if (fragmentTitle != null) {
                fragmentTitle.setText(voiceName);
            }
            fragment.getRecordCache().setVoiceName(voiceName);
            AudioCacheDao.update(fragment.getRecordCache());
            fragment.getPresenter().reportStatus(RecordAudioFragment.Companion.getRecordFileName(), "8");
        }

        return true;
    }

    /**
     * Event-bus handler that forces the pager to the tab index carried by the event.
     */
    @Subscribe
    public void onEvent(BackEvent event) {
        viewPager.setCurrentItemForce(event.position);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key on key-down goes to onBackPressed and is consumed, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }else if (KeyEvent.KEYCODE_HOME == keyCode) {
            // A HOME press sets isActive back to true before default handling.
            TranscriptionActivity.isActive = true;
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showRenamePopup(String name) {
        // Posted on tabLayout so the popup is built and shown on the UI thread after layout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The popup window is created once and reused on later calls.
                if (popupWindow == null) {
                    popupWindow = new RenamePopupWindow(TranscriptionActivity.this, name);
                }
                // if user input any name for this file just show it.
                if (!TextUtils.isEmpty(name)) {
                    popupWindow.setName(name);
                } else {
                    // otherwise show the presenter's default name.
                    popupWindow.setName(((AudioRecordManager) presenter).defaultName);
                }
                if (!popupWindow.isShowing()) {
                    // Shown only if not already showing, anchored to the window's decor view.
                    popupWindow.showAsDropDown(getWindow().getDecorView());
                }
            }
        });
    }
    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO_OVERLAY = 998;
    
    // 处理悬浮窗权限并切换到后台
    public final void handleOverlayPermission(boolean autoRequest) {
        // A true flag goes through the overlay permission check before backgrounding; false
        // backgrounds at once.
        if (autoRequest) {
            // 需要申请权限
            requestOverlayPermission();
        } else {
            bringAppToFront();
        }
    }
    
    public final void requestOverlayPermission() {
        // 检查悬浮窗权限
        boolean hasOverlayPermission = PermissionChecker2.hasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
        
        // The settings screen opens only on API 23 or later when neither check grants overlay;
        // otherwise the app goes straight to bringAppToFront.
        if (!hasOverlayPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // 申请悬浮窗权限
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package URI points the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + AppContext.getInstance().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO_OVERLAY);
        } else {
            bringAppToFront();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECORD_AUDIO_OVERLAY) {
            // Back from settings, a still-denied overlay permission shows a toast and the page
            // stays; once granted, the app is backgrounded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                ToastUtil2.show("请先允许悬浮窗权限");
            } else {
                bringAppToFront();
            }
        }
    }
    
    // 将本页面移到后台并把应用的其他任务切到前台
    public final void bringAppToFront() {
        // 先隐藏本页面
        moveTaskToBack(true);

        // 将应用的其他Activity显示到前台
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(30);
        // Looks at up to 30 running tasks and brings forward the first other task whose top
        // activity belongs to this package; with no such task, nothing is brought forward.
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals(getPackageName()) &&
                    task.id != getTaskId()) {
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    // 保持屏幕常亮
    public final void setKeepScreenOn() {
        // The flag keeps the screen on only while this window is visible; clearKeepScreenOn
        // removes it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    // 取消屏幕常亮
    public final void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void onBackPressed() {
        // Whichever tab is shown, a realtime record id means exit is confirmed by the realtime
        // page. Otherwise the record page decides, and leaves without requesting overlay
        // permission when it is not recording. If either fragment is missing, only isActive is cleared.
        if(realtimeFragment != null && recordFragment != null){
            if (!TranscriptionFragment.isNoRecordId()) {
                realtimeFragment.confirmExit();
            } else {
                recordFragment.handleBackPressed();
            }
        }
        // Cleared whether or not either branch above ran.
        isActive = false;
    }
}
