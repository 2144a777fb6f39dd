/*
 * Manages one floating overlay that shows recording time and state, reached through getInstance.
 * Building an instance inflates the views and subscribes the instance to EventBus. showIfRecording
 * builds the window on first use and shows it only while the recording flag is set;
 * startRecordingState sets that flag and resetState clears it. The start, pause, resume and reset
 * methods change the status field, labels and background, while timer events delivered on the main
 * thread update the time text. destroy drops the singleton, finishes the current
 * TranscriptionActivity, releases the window and receiver, and unsubscribes from EventBus.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.ui.TranscriptionActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordFloatWindow {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     * destroy sets it to null, so the next getInstance builds a new object, which inflates views
     * and subscribes to EventBus again.
     */
    public static volatile RecordFloatWindow instance = null;

    /**
     * Null until createFloatWindow runs, and null again after releaseFloatWindow, so every use
     * checks it first.
     */
    public FloatWindow floatWindow;
    public TextView timeText;
    public TextView stateText;
    public View rootView;
    public Context context;
    /**
     * Gates both showing the window and the timer updates. Only startRecordingState sets it true
     * and only resetState sets it false, so a paused recording still counts as recording.
     */
    public boolean recording = false;
    public boolean shown = false;
    /**
     * Holds 0 or 1, set by clearPendingStatus and setPendingStatus, and passed to
     * AstRouter.openTranscription on a click and from restoreStatus.
     */
    public int pendingStatus = 0;
    // 0 recording, 1 paused, 2 stopped
    public int status = 2;
    public int timerCount = 0;
    /**
     * Non-null from its registration in createFloatWindow until releaseFloatWindow unregisters it.
     */
    private BroadcastReceiver closeDialogsReceiver;

    /**
     * initViews runs here, so every new instance is subscribed to EventBus before any caller can
     * use it.
     */
    public RecordFloatWindow() {
        initViews();
    }

    public static RecordFloatWindow getInstance() {
        if (null == instance) {
            synchronized (RecordFloatWindow.class) {
                if (null == instance) {
                    instance = new RecordFloatWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Unregisters the receiver only if it is registered, then nulls it so a second release skips
     * it, since unregistering an unknown receiver throws on Android. It leaves the singleton and
     * the EventBus subscription untouched.
     */
    public void releaseFloatWindow() {
        if (closeDialogsReceiver != null) {
            AppContext.get().unregisterReceiver(closeDialogsReceiver);
            closeDialogsReceiver = null;
        }
        FloatWindowBuilder.destroy();
        floatWindow = null;
    }

    /**
     * The singleton is cleared first, so any later getInstance returns a new object. callFlag is
     * handed to the current TranscriptionActivity, which is finished unless it is already
     * finishing.
     */
    public void destroy(boolean callFlag) {
        instance = null;
        if (TranscriptionActivity.current != null){
            TranscriptionActivity.current.callFlag = callFlag;
            if (!TranscriptionActivity.current.isFinishing()) {
                TranscriptionActivity.current.finish();
            }
        }
        releaseFloatWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when there is no window or it is already hidden. It returns this so calls can
     * be chained.
     */
    public RecordFloatWindow hideFloatWindow() {
        if (null != floatWindow && floatWindow.isShowing()) {
            floatWindow.hide();
        }
        return this;
    }

    /**
     * Width and height come from DensityUtils.dp2px. y is 30% of DensityUtils.getScreenHeight(), for example 600
     * when it returns 2000.
     */
    public final void createFloatWindow() {
        // x puts the left edge 101 dp in from the right side of the screen. With a width of 108
        // dp, the window reaches 7 dp past that edge.
        FloatWindowBuilder.with(AppContext.get().getApplicationContext())
                .setView(rootView)
                .setWidth(DensityUtils.dp2px(108))
                .setHeight(DensityUtils.dp2px(50))
                .setX(DensityUtils.getScreenWidth() - DensityUtils.dp2px(101))
                .setY((int) (DensityUtils.getScreenHeight() * 0.3f))
                .setMoveType(3, DensityUtils.dp2px(-7), DensityUtils.dp2px(-7))
                .setViewStateListener(new FloatWindowCallback() {
                    @Override
                    public void onShow() {
                        new StringBuilder("onShow isRecord:").append(isRecording());
                        // If the window becomes visible while nothing is recording, it is hidden
                        // again at once through the singleton.
                        if (!isRecording()) {
                            RecordFloatWindow.getInstance()
                                    .hideFloatWindow();
                            return;
                        }
                    }

                    @Override
                    public void onHide() {

                    }

                    @Override
                    public void onMoveAnimStart() {

                    }

                    @Override
                    public void onMoveAnimEnd() {
                        // Keep the window's top between its content height and 80% of the screen height
                        if (floatWindow.getY() > DensityUtils.getScreenHeight() * 0.8) {
                            // For example, a screen height of 2000 caps y at 1600.
                            floatWindow.updateY((int) (DensityUtils.getScreenHeight() * 0.8));
                        }
                        // This lower bound is applied after the cap, so it wins when the content
                        // is taller than 80% of the screen height.
                        if (floatWindow.getY() < floatWindow.getView()
                                .getHeight()) {
                            floatWindow.updateY(floatWindow.getView()
                                    .getHeight());
                        }
                    }

                    @Override
                    public void onPositionUpdate(int p0, int p1) {

                    }

                    @Override
                    public void onBackToDesktop() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .setPermissionListener(new CompletionCallback() {
                    @Override
                    public void onFinish() {
                        // Shows a short toast asking the user to grant the floating-window
                        // permission first. onSuccess does nothing.
                        ToastUtil2.showShort("请先允许悬浮窗权限");
                    }

                    @Override
                    public void onSuccess() {

                    }
                }).setDesktopShow(true).build();

        // build must run before get.
        floatWindow = FloatWindowBuilder.get();
        // floatWindow is assigned just above, so showIfRecording shows this window rather than
        // calling createFloatWindow again.
        showIfRecording();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reopens the transcription screen with the current pendingStatus.
                AstRouter.openTranscription(pendingStatus);
            }
        });
        // One receiver is kept per window and unregistered when the window is released. It acts on
        // whatever getInstance returns, not necessarily this object. Only senders holding
        // "permission" reach it, and it runs on the main looper.
        if (closeDialogsReceiver == null) {
            closeDialogsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    RecordFloatWindow.getInstance()
                            .hideFloatWindow();
                }
            };
            // Registered on AppContext.get(), which is the same context releaseFloatWindow
            // unregisters from. The two must match.
            AppContext.get().registerReceiver(closeDialogsReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), "permission",
                    new Handler(Looper.getMainLooper()));
        }

    }

    public final void initViews() {
        rootView = View.inflate(AppContext.get(), ResourceIds.layout_ast_window, null);
        timeText = rootView.findViewById(IdRes.text);
        stateText = rootView.findViewById(IdRes.tv_text);
        // From here rootView is the fl child rather than the inflated root. The window content,
        // click listener and background changes all use this child. The two text views are looked
        // up before this, from the full layout.
        rootView = rootView.findViewById(IdRes.fl);
        context = timeText.getContext();
        // The isRegistered check keeps this instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Clears the recording flag, so later timer events are ignored and showIfRecording does
     * nothing. It posts StopRecordEvent and resets the time text, but it neither hides the window
     * nor changes the state label or background.
     */
    public RecordFloatWindow resetState() {
        recording = false;
        status = 2;
        EventBus.getDefault().post(new StopRecordEvent());
        if (timeText != null) {
            timeText.setText("00:00:00");
        }
        return this;
    }

    /**
     * Sets status to paused and leaves recording true, so timer events keep updating the time
     * while the label reads paused on a gray background.
     */
    public RecordFloatWindow pauseState() {
        status = 1;
        if (stateText != null) {
            stateText.setText("已暂停");
        }
        if (rootView != null) {
            rootView.setBackgroundResource(DrawableIds.bg_ast_window_gray);
        }
        new StringBuilder("tvStateText:").append(stateText);
        return this;
    }

    /**
     * The only method that sets recording true. It must run before showIfRecording or toggleWindow
     * will show the window.
     */
    public RecordFloatWindow startRecordingState() {
        recording = true;
        status = 0;
        if (stateText != null) {
            stateText.setText("录音中");
        }
        if (rootView != null) {
            rootView.setBackgroundResource(DrawableIds.bg_ast_window);
        }
        new StringBuilder("tvStateText:").append(stateText);
        return this;
    }

    /**
     * Same as startRecordingState except that it leaves recording unchanged, so after resetState
     * this alone will not let the window show.
     */
    public RecordFloatWindow resumeState() {
        status = 0;
        if (stateText != null) {
            stateText.setText("录音中");
        }
        if (rootView != null) {
            rootView.setBackgroundResource(DrawableIds.bg_ast_window);
        }
        new StringBuilder("tvStateText:").append(stateText);
        return this;
    }

    /**
     * Reopens the transcription screen only while TranscriptionActivity.isActive is set.
     */
    public void restoreStatus() {
        if (TranscriptionActivity.isActive) {
            AstRouter.openTranscription(pendingStatus);
        }
    }

    public RecordFloatWindow setPendingStatus() {
        pendingStatus = 1;
        return this;
    }

    public RecordFloatWindow clearPendingStatus() {
        pendingStatus = 0;
        return this;
    }

    /**
     * Delivered on the main thread and ignored unless timeText exists and recording is set. While
     * paused, each event writes the paused label again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordTime(RecordTimeEvent event) {
        if (timeText != null
                && isRecording()) {
            timeText.setText(AppUtils.formatDuration(event.elapsedSeconds));
            if (status == 1) {
                if (stateText != null) {
                    stateText.setText("已暂停");
                }
            }
        }
    }

    /**
     * Derives whole seconds from the recorded byte count. getBytesPerMillisecond must not return
     * 0, or the long division throws ArithmeticException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTime(RecordProgressEvent event) {
        if (timeText != null && isRecording()) {
            // Integer division truncates. For example, 320000 bytes at 32 bytes per ms gives 10.
            long time = event.recordedBytes / AudioConfig.getInstance().getBytesPerMillisecond() / 1000L;
            timeText.setText(AppUtils.formatDuration(time));
            if (status == 1) {
                if (stateText != null) {
                    stateText.setText("已暂停");
                }
            }
        }
    }

    /**
     * Does nothing when not recording. On the first call while recording it builds the window, and
     * after that it shows the existing window if it is hidden.
     */
    public RecordFloatWindow showIfRecording() {
        if (isRecording()) {
            if (floatWindow != null) {
                if (!floatWindow.isShowing()) {
                    floatWindow.show();
                }
            } else {
                createFloatWindow();
            }
        }
        return this;
    }

    /**
     * Shows the window when recording and hides it otherwise. It returns this.
     */
    public RecordFloatWindow toggleWindow() {
        if (isRecording()) {
            showIfRecording();
        } else {
            hideFloatWindow();
        }
        return this;
    }

}
