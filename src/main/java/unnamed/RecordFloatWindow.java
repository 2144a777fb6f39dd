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
     * volatile for the double-checked locking in getInstance. After destroy clears it, the next
     * getInstance builds new views.
     */
    public static volatile RecordFloatWindow instance = null;

    public FloatWindow floatWindow;
    public TextView timeText;
    public TextView stateText;
    public View rootView;
    public Context context;
    public boolean recording = false;
    public boolean shown = false;
    /**
     * Passed to AstRouter.openTranscription. setPendingStatus sets it to 1 and clearPendingStatus
     * sets it to 0.
     */
    public int pendingStatus = 0;
    // 0 recording, 1 paused, 2 stopped
    public int status = 2;
    public int timerCount = 0;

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

    public void releaseFloatWindow() {
        FloatWindowBuilder.c();
        floatWindow = null;
    }

    /**
     * The singleton is cleared first, so later getInstance calls, including the broadcast
     * receiver, get a new instance. callFlag is set on the open transcription screen before it is
     * finished.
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

    public RecordFloatWindow hideFloatWindow() {
        if (null != floatWindow && floatWindow.e()) {
            floatWindow.d();
        }
        return this;
    }

    /**
     * Width and height come from DensityUtils.dp2px. y is 30% of DensityUtils.getScreenHeight(), for example 600
     * when it returns 2000.
     */
    public final void createFloatWindow() {
        FloatWindowBuilder.g(AppContext.get().getApplicationContext())
                .f(rootView)
                .h(DensityUtils.dp2px(108))
                .c(DensityUtils.dp2px(50))
                .i(DensityUtils.getScreenWidth() - DensityUtils.dp2px(101))
                .j((int) (DensityUtils.getScreenHeight() * 0.3f))
                .d(3, DensityUtils.dp2px(-7), DensityUtils.dp2px(-7))
                .g(new FloatWindowCallback() {
                    @Override
                    public void a() {
                        new StringBuilder("onShow isRecord:").append(isRecording());
                        // A show while not recording is immediately undone.
                        if (!isRecording()) {
                            RecordFloatWindow.getInstance()
                                    .hideFloatWindow();
                            return;
                        }
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void d() {
                        // Keep the window height between its content height and 80% of the screen height
                        if (floatWindow.c() > DensityUtils.getScreenHeight() * 0.8) {
                            floatWindow.g((int) (DensityUtils.getScreenHeight() * 0.8));
                        }
                        if (floatWindow.c() < floatWindow.b()
                                .getHeight()) {
                            floatWindow.g(floatWindow.b()
                                    .getHeight());
                        }
                    }

                    @Override
                    public void e(int p0, int p1) {

                    }

                    @Override
                    public void f() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .e(new CompletionCallback() {
                    @Override
                    public void onFinish() {
                        // Toast asking the user to allow the floating-window permission first.
                        ToastUtil2.showShort("请先允许悬浮窗权限");
                    }

                    @Override
                    public void onSuccess() {

                    }
                }).b(true).a();

        // Taken from the builder after a(). It is only shown below if recording.
        floatWindow = FloatWindowBuilder.e();
        showIfRecording();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AstRouter.openTranscription(pendingStatus);
            }
        });
        // Each run registers one more receiver. It acts on whatever getInstance returns, not
        // necessarily this object. Only senders holding "permission" reach it, and it runs on the
        // main looper.
        AppContext.get().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RecordFloatWindow.getInstance()
                        .hideFloatWindow();
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), "permission",
                new Handler(Looper.getMainLooper()));

    }

    /**
     * The text views must be looked up before rootView is replaced by its fl child. After that,
     * the child is the window content and the background target.
     */
    public final void initViews() {
        rootView = View.inflate(AppContext.get(), ResourceIds.layout_ast_window, null);
        timeText = rootView.findViewById(IdRes.text);
        stateText = rootView.findViewById(IdRes.tv_text);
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
     * Only the flag, status and time text are reset. The state label and background keep their
     * last look.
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
     * recording stays true, so time events still update the text while paused.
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
     * Unlike startRecordingState, this leaves recording unchanged. After resetState, time events
     * stay ignored.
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
     * Reopens only while TranscriptionActivity.isActive.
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
     * Ignored unless recording. While paused (status 1), the label is rewritten to the paused
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordTime(RecordTimeEvent event) {
        if (timeText != null
                && isRecording()) {
            timeText.setText(CommonUtils.h(event.time));
            if (status == 1) {
                if (stateText != null) {
                    stateText.setText("已暂停");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTime(RecordProgressEvent event) {
        if (timeText != null && isRecording()) {
            // Integer division truncates. For example, length 320000 with d() of 32 gives 10.
            long time = event.length / AudioConfig.e().d() / 1000L;
            timeText.setText(CommonUtils.h(time));
            if (status == 1) {
                if (stateText != null) {
                    stateText.setText("已暂停");
                }
            }
        }
    }

    /**
     * The window is created on first use and never when not recording.
     */
    public RecordFloatWindow showIfRecording() {
        if (isRecording()) {
            if (floatWindow != null) {
                if (!floatWindow.e()) {
                    floatWindow.f();
                }
            } else {
                createFloatWindow();
            }
        }
        return this;
    }

    public RecordFloatWindow toggleWindow() {
        if (isRecording()) {
            showIfRecording();
        } else {
            hideFloatWindow();
        }
        return this;
    }

}
