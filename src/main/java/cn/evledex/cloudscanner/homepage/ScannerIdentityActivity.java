/*
 * Runs a full-screen camera screen that photographs cards and certificates, one or two shots per
 * task depending on the intent's mode, and hands the saved pictures on. Setup builds the views,
 * starts a detector thread, initializes the scanner SDK off the main thread, and restores the
 * saved flash mode. Three threads meet here: the camera callbacks and onPicture's worker thread
 * write shared fields, while UiHandler on the main thread clears the capture flag, restarts the
 * preview and decides whether to ask for the next side or finish. A static keepPreviewFrame flag,
 * set from the SDK init result, controls whether onPreview copies frames.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.CameraSettingEntity;
import cn.evledex.cloudscanner.homepage.widget.CustomTipView;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.imagescanner.libcamera.CameraStatusCallback;
import cn.evledex.imagescanner.libcamera.FrameManager;
import cn.evledex.imagescanner.libcamera.LegacyCameraView;
import cn.evledex.imagescanner.libcamera.ScreenUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.ActivityCallback2;
import unnamed.ColorFilterPopup;
import unnamed.DrawableResourceIds;
import unnamed.IdGenerator;
import unnamed.LayoutRes;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerSDKManager;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

public class ScannerIdentityActivity extends BaseActivity2 implements CameraStatusCallback, View.OnClickListener {

    /**
     * Document type read from the intent: 2, 3 and 4 pick a title and prompt, and mode 5 finishes
     * after every picture.
     */
    public int mode;
    /**
     * False until the first onResume; later resumes use it to call setResumeCamera.
     */
    public boolean hasStarted = false;
    public View confirmView;
    public LegacyCameraView cameraView;
    /**
     * Filled once by setupViews' layout listener with the frame container's left, top, right and
     * bottom, in that order.
     */
    public int[] viewBounds = new int[4];


    public CameraSettingEntity mCameraSetting;

    /**
     * Last angle applied by rotateViews; showConfirmDialog turns the dialog by the same angle.
     */
    public int rotationDegree;

    public ScannerSDK scannerSdk = null;     // 识别object
    /**
     * Handle returned by initThreadContext and passed back to destroyContext in onDestroy.
     */
    public int sdkContext;                   // context记录
    /**
     * Set by the shutter click and cleared by UiHandler after the picture is saved, so only one
     * capture runs at a time.
     */
    public boolean takingPhoto = false;

    public boolean cropEnabled = true;

    /**
     * Zero until the first picture; onPicture then keeps reusing the same id so all shots of one
     * session share a task directory.
     */
    public long taskId;
    public int cornerRadius = 18;
    public int strokeWidth = 6;
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final ArrayList<BitmapBean> bitmaps = new ArrayList<>();
    public IdGenerator idGenerator = new IdGenerator();

    public Handler detectHandler;
    public UiHandler uiHandler;
    public byte[] previewBuffer;

    /**
     * Static, so the value is shared by every instance of this screen; written by UiHandler and
     * read by onPreview on the camera thread.
     */
    public static boolean keepPreviewFrame;
    public int previewWidth, previewHeight;
    public FrameManager frameManager;

    public String lightMode;
    public PopupWindow popupWindow;
    public View lightPopupView;
    public TextView titleView;

    public CustomTipView tipView;

    /**
     * Device orientation in degrees from onSensorChanged, or -1 when the reading is ambiguous.
     */
    public int orientation;

    /**
     * Message codes for UiHandler: the SDK init result, the end of picture processing, and hiding
     * the focus ring.
     */
    private static final int KEEP_PREVIEW_CALLBACK = 0X100;
    private static final int PICTURE_AFTER_PROCESSED = 0X104;
    private static final int MSG_CLEAR_FOCUS = 0X999;

    public View focusView;
    public AnimatorSet animatorSet;
    public int textColor = 0xFFFFFFFF;
    public int maskColor = 0xCD474747;
    public int borderColor = 0xFF007FFF;
    public int accentColor = 0x00FF0000;

    /**
     * Set on a single-finger down and cleared whenever more than one pointer is seen, so a pinch
     * ending with one finger does not trigger focus.
     */
    public boolean touchDown;

    /**
     * Tap-to-focus handler for the root view: a single-finger release moves the focus ring to the
     * tap, plays a shrink animation and asks the camera to focus there. It always returns true,
     * consuming every event.
     */
    public final boolean handleRootTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            int action = event.getAction();
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP.
            if (action == 0) {
                touchDown = true;
            } else if (action == 1) {
                // 单指触摸
                if (touchDown) {
                    float x = event.getRawX();
                    float y = event.getRawY();


                    // Cancelling the previous animation and the pending hide message keeps an
                    // earlier timer from hiding the new ring early.
                    if (animatorSet != null) {
                        animatorSet.cancel();
                        uiHandler.removeMessages(MSG_CLEAR_FOCUS);
                        focusView.setVisibility(View.GONE);
                    }

                    focusView.setVisibility(View.VISIBLE);
                    // The ring uses screen coordinates offset by 38 dp and 75 dp, while autofocus
                    // below gets coordinates relative to the camera view.
                    focusView.setX(x - ScreenUtils.dpToPxInt(38));
                    focusView.setY(y - ScreenUtils.dpToPxInt(75));

                    // Scaling from 2.0 to 1.0 on both axes over 400 ms makes the ring shrink onto
                    // the tapped point; it is hidden 2000 ms later.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusView, "scaleX", new float[]{2.0F, 1.0F});
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusView, "scaleY", new float[]{2.0F, 1.0F});
                    animatorSet = new AnimatorSet();
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                    animatorSet.setDuration(400L);
                    animatorSet.start();
                    uiHandler.sendEmptyMessageDelayed(MSG_CLEAR_FOCUS, 2000L);
                    // 调自动对焦
                    cameraView.autoFocus((int) event.getX(), (int) event.getY(),
                            cameraView.getWidth(), cameraView.getHeight());
                }
            }

        } else {
            //重置单指触摸
            touchDown = false;
        }

        return true;
    }

    /**
     * Creates the detect thread and both handlers before starting the SDK init thread, because
     * that thread posts to detectHandler, and DetectCallback forwards to uiHandler.
     */
    public final void initDetector() {
        scannerSdk = new ScannerSDK();
        HandlerThread detectThread = new HandlerThread("detect");
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper(), new DetectCallback());
        uiHandler = new UiHandler(this);
        // SDK initialization runs on its own thread; its result reaches the main thread as detect
        // thread, DetectCallback, then UiHandler.
        new Thread(() -> initSdkInThread()).start();
    }

    /**
     * Replaces the ScannerSDK made in initDetector with the manager's instance, records its thread
     * context, and posts the init code as the message's what value.
     */
    public final void initSdkInThread() {
        Log.e("zhangsan", "--------------run------------");
        scannerSdk = ScannerSDKManager.getInstance(this);
        Log.e("zhangsan", "code: " + ScannerSDKManager.initCode);
        sdkContext = scannerSdk.initThreadContext();
        // UiHandler turns code 0 into keepPreviewFrame true and any other code into false.
        detectHandler.sendEmptyMessage(ScannerSDKManager.initCode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.v(getClass().getName(), "onWindowFocusChanged:" + hasFocus);

        // Reapplies the system UI flags when focus returns, since dialogs and popups can bring the
        // bars back.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        }
    }


    /**
     * Binds the focus ring and camera view, applies the zoom that initData stores in
     * AppConstants.zoom, starts with the flash off, and installs the tap-to-focus listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {

        this.focusView = this.findViewById(ViewIds2.iv_focus);

        cameraView = (LegacyCameraView) this.findViewById(ViewIds2.cameraView);

        cameraView.setZoom(AppConstants.zoom);

        cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
        // Off is the default; setupViews replaces it with the saved mode when a camera setting
        // exists.
        this.lightMode = Camera.Parameters.FLASH_MODE_OFF;
        cameraView.boolOneshotPreviewCallback = false;

        this.findViewById(ViewIds2.root_view).setOnTouchListener((v, event) -> handleRootTouch(v, event));
    }

    /**
     * Wires the back, shutter and flash buttons to onClick and caches the title, tip view and
     * confirmation overlay used later.
     */
    @Override
    public void preInit() {

        titleView = findViewById(ViewIds2.tv_pop_title);
        findViewById(ViewIds2.iv_back).setOnClickListener(this);
        findViewById(ViewIds2.take_photo_id).setOnClickListener(this);
        findViewById(ViewIds2.iv_light).setOnClickListener(this);
        findViewById(ViewIds2.root_view).setVisibility(View.VISIBLE);
        tipView = findViewById(ViewIds2.fl_tip);
        confirmView = findViewById(ViewIds2.view_root);

    }

    /**
     * A missing mode extra gives 0, for which no mode-specific title is set; a missing zoom extra
     * gives -1.
     */
    @Override
    public void initData() {
        mode = getIntent().getIntExtra("mode", 0);
        AppConstants.zoom = getIntent().getIntExtra("zoom", -1);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_cloud_scanner_identity;
    }

    /**
     * Runs initViews and initDetector, hides the system bars, sizes the capture frame for the
     * mode, and restores the flash setting and its icon.
     */
    @Override
    public void setupViews() {
        initViews();
        initDetector();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The paint takes the stroke width before the density scaling below; the scaling turns dp
        // into pixels, so at density 3.0 the radius becomes 54 px and the stroke 18 px.
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.cornerRadius = (int) (this.cornerRadius * this.getResources().getDisplayMetrics().density);
        this.strokeWidth = (int) (this.strokeWidth * this.getResources().getDisplayMetrics().density);

        final View popContainer = findViewById(ViewIds2.cl_pop_identity);
        // Mode 4 gets a fixed 400 by 293 dp frame centered in the parent; the other modes keep the
        // layout's own size.
        if (mode == 4) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(400), ScreenUtils.dpToPxInt(293));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            popContainer.setLayoutParams(params);
        }

        ViewTreeObserver vto2 = popContainer.getViewTreeObserver();
        // Waits for the first layout so the frame has real bounds, hands them to the tip view,
        // then removes itself so it runs only once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewBounds[0] = popContainer.getLeft();
                viewBounds[1] = popContainer.getTop();
                viewBounds[2] = popContainer.getRight();
                viewBounds[3] = popContainer.getBottom();
                tipView.setPlainLocation(viewBounds);
                int x = tipView.getRight();
                int y = tipView.getLeft();
                int r = tipView.getBottom();
                int b = tipView.getTop();
                int left = viewBounds[0];
                int right = viewBounds[2];
                int top = viewBounds[1];
                int bottom = viewBounds[3];
                popContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Only the first-side prompt is set here; UiHandler switches to the second-side prompt
        // after the first picture.
        switch (mode) {
            case 2:
                // 身份证
                titleView.setText(StringResourceIds.take_photo_identity);
                findViewById(ViewIds2.iv_pop_identity).setVisibility(View.VISIBLE);
                break;

            case 3:
                // 银行卡
                titleView.setText(StringResourceIds.take_photo_bank);
                findViewById(ViewIds2.tv_pop_bank_code).setVisibility(View.VISIBLE);
                break;

            case 4:
                // 房产证
                titleView.setText(StringResourceIds.take_photo_house);
                break;
        }

        // Setting type 0 holds the flash mode; with no stored row a new entity is made and the
        // flash stays off, otherwise the saved mode is applied to the camera.
        this.mCameraSetting = ScannerDbHelper.getCameraSettingByType(0);
        if (this.mCameraSetting == null) {
            this.mCameraSetting = new CameraSettingEntity();
        } else {
            this.lightMode = this.mCameraSetting.getLightMode();
            this.cameraView.setLightMode(this.lightMode);
        }

        // Matches the flash button icon to the mode: torch is shown as on, FLASH_MODE_ON as open,
        // plus off and auto.
        switch (this.lightMode) {
            case Camera.Parameters.FLASH_MODE_TORCH:
                this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_on);
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_off);
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_open);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_auto);
                break;
            default:
                break;
        }

    }


    /**
     * Runs on the detect thread and forwards the SDK init code to the main thread as a
     * KEEP_PREVIEW_CALLBACK message; returning false lets Handler's own handleMessage run as well.
     */
    public class DetectCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = KEEP_PREVIEW_CALLBACK;
            message.obj = msg.what;
            uiHandler.sendMessage(message);
            return false;
        }
    }

    /**
     * Main-thread handler that holds the activity weakly, so messages still queued after the
     * screen closes are dropped instead of touching it.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<ScannerIdentityActivity> activityRef;

        public UiHandler(ScannerIdentityActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case KEEP_PREVIEW_CALLBACK:
                    // Init code 0 is the only value that turns on frame copying in onPreview.
                    boolean b = (Integer) msg.obj == 0;
                    setKeepPreviewFrame(b);
                    break;
                case PICTURE_AFTER_PROCESSED:
                    // Clears the capture flag before restarting the preview so the shutter works
                    // again once the new picture is in the list.
                    ScannerIdentityActivity.setTakingPhoto(this.activityRef.get(), false);
                    this.activityRef.get().cameraView.mCamera.startPreview();
                    ScannerIdentityActivity activity = this.activityRef.get();
                    // the card modes take a second shot; mode 5 and a full list go straight on
                    if (activity.mode != 5 && activity.bitmaps.size() < 2) {
                        switch (activity.mode) {
                            case 2:
                                // 身份证
                                activity.titleView.setText(StringResourceIds.take_photo_identity_back);
                                activity.findViewById(ViewIds2.iv_pop_identity_back).setVisibility(View.VISIBLE);
                                activity.findViewById(ViewIds2.iv_pop_identity).setVisibility(View.GONE);
                                break;
                            case 3:
                                // 银行卡
                                activity.titleView.setText(StringResourceIds.take_identity_other);
                                activity.findViewById(ViewIds2.tv_pop_bank_code).setVisibility(View.GONE);
                                break;
                            case 4:
                                // 房产证
                                activity.titleView.setText(StringResourceIds.take_photo_house_back);
                                break;
                        }
                    } else {
                        // Hands the finished list to the helper with a callback wrapping this
                        // activity.
                        ScanImageHelper.cleanBitmapsAsync(activity.bitmaps, new ActivityCallback2(activity));
                    }
                    break;
                case MSG_CLEAR_FOCUS:
                    this.activityRef.get().focusView.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    }


    // 按返回键的时候
    @Override
    public void onBackPressed() {
        // Back is ignored while a capture is in progress or the dialog is already showing; super
        // is never called, so leaving goes through showConfirmDialog.
        if (this.takingPhoto != true) {
            if (confirmView.getVisibility() == View.GONE) {
                showConfirmDialog();
            }
        }
    }

    /**
     * With no pictures taken it finishes at once; otherwise it disables the shutter and shows the
     * discard overlay turned to the current rotationDegree, where the buttons either hide it again
     * or finish the screen.
     */
    public final void showConfirmDialog() {
        if (this.bitmaps.size() > 0) {
            this.findViewById(ViewIds2.take_photo_id).setOnClickListener(null);
            ((TextView) this.confirmView.findViewById(ViewIds2.tv_content)).setText("此操作将会丢失已拍摄图片，是否确认放弃这些图片?");
            this.confirmView.findViewById(ViewIds2.bt_negative).setOnClickListener(this::dismissConfirm);
            ((TextView) this.confirmView.findViewById(ViewIds2.bt_positive)).setText("确认");
            this.confirmView.findViewById(ViewIds2.bt_positive).setOnClickListener(this::discardAndExit);
            this.confirmView.findViewById(ViewIds2.bt_neutral).setVisibility(View.GONE);
            this.confirmView.setVisibility(View.VISIBLE);
            this.confirmView.setRotation(rotationDegree);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(confirmView, "rotation", new float[]{rotationDegree});
            animator.setDuration(200);
            animator.start();
        } else {
            finish();
        }
    }


    /**
     * Hides the overlay and restores the shutter listener that showConfirmDialog removed.
     */
    private void dismissConfirm(View v) {
        this.confirmView.setVisibility(View.GONE);
        findViewById(ViewIds2.take_photo_id).setOnClickListener(this);
    }

    private void discardAndExit(View v) {
        finish();
    }


    //------------------以下为picture功能--------------------
    @Override
    public void onPicture(final byte[] jpegData) {
        Log.e("zhangsan", "onPicture");
        Thread cropThread = new Thread() {
            @Override
            public void run() {
                final long tempId;
                // The first picture of a session draws a new id; later ones reuse taskId so front
                // and back land in the same task directory.
                if (ScannerIdentityActivity.this.taskId == 0L) {
                    tempId = ScannerIdentityActivity.this.idGenerator.nextId();
                } else {
                    tempId = ScannerIdentityActivity.this.taskId;
                }
                ScannerIdentityActivity.this.taskId = tempId;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);

                String taskDir = ScanImageHelper.ensureTaskDirs(tempId);
                // The suffix is the millisecond time with a random 0 to 999 appended as text, for
                // example time 123456 and random 42 give 12345642; it names all three files and
                // the bean.
                String fileNameSuffix = String.valueOf(System.currentTimeMillis()) + (new Random()).nextInt(1000);
                String originPath = taskDir + "/origin/" + fileNameSuffix + ".jpg";
                String trimPath = taskDir + "/trim/" + fileNameSuffix + ".jpg";
                String enhPath = taskDir + "/enhance/" + fileNameSuffix + ".jpg";
                Matrix matrix = new Matrix();
                Bitmap rotated;
                // Only portrait bitmaps are rotated; landscape ones are saved unchanged.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    // portrait shots follow the device orientation (270 when unknown) plus the camera rotation
                    int degree = ScannerIdentityActivity.this.orientation;
                    // Example: orientation 90 with a camera rotation of 90 rotates by 180; an
                    // unknown orientation of -1 uses 270 instead.
                    matrix.postRotate((degree == -1 ? 270 : degree) + cameraView.getmRotation());
                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else {
                    rotated = bitmap;
                }

                // The same image is written three times; the last argument is 100 for the origin
                // and trim copies and 80 for the enhance copy.
                ScanImageHelper.saveThumbnail(rotated, originPath, 100);
                ScanImageHelper.saveThumbnail(rotated, trimPath, 100);
                ScanImageHelper.saveThumbnail(rotated, enhPath, 80);

                // Both bitmaps are recycled after writing, since only the file paths are kept.
                rotated.recycle();
                bitmap.recycle();

                BitmapBean UIbitmapBean = new BitmapBean();
                UIbitmapBean.setLocalId(fileNameSuffix);
                UIbitmapBean.setTaskId(String.valueOf(tempId));
                UIbitmapBean.setOriginPath(originPath);
                UIbitmapBean.setTrimPath(trimPath);
                UIbitmapBean.setEnhancePath(enhPath);
                UIbitmapBean.setName(fileNameSuffix);
                UIbitmapBean.setCrop(ScannerIdentityActivity.this.cropEnabled);
                // The recorded size is that of the enhance file, not the original.
                UIbitmapBean.setPic_size(ScanImageHelper.getFileLength(UIbitmapBean.getEnhancePath()));

                // add to list & update ui
                ScannerIdentityActivity.this.bitmaps.add(UIbitmapBean);
                ScannerIdentityActivity.this.uiHandler.sendEmptyMessage(PICTURE_AFTER_PROCESSED);
            }
        };
        cropThread.start();
    }


    @Override
    public CameraStatusCallback.Size getPictureSize() {
        // Passes the screen height first and the width second.
        return new CameraStatusCallback.Size(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
    }

    @Override
    public CameraStatusCallback.Size getPreviewSize() {
        return null;
    }


    /**
     * Static setter that UiHandler uses to clear the capture flag through its weak reference.
     */
    public static boolean setTakingPhoto(ScannerIdentityActivity activity, boolean takingPhoto) {
        activity.takingPhoto = takingPhoto;
        return takingPhoto;
    }


    /**
     * Stops the camera and turns a torch off while paused; lightMode keeps the torch value so
     * onResume can switch it back on.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.cameraView.stop();

        if (Camera.Parameters.FLASH_MODE_TORCH.equals(this.lightMode)) {
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    /**
     * Starts the camera, copies the preview size when the view already knows it, and reconnects
     * the camera on every resume after the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.cameraView.start(this);

        if (this.cameraView.mPreviewSize != null) {
            this.previewWidth = this.cameraView.mPreviewSize.width;
            this.previewHeight = this.cameraView.mPreviewSize.height;
        }

        if (this.hasStarted) {
            this.cameraView.setResumeCamera(this.cameraView);
        }

        this.hasStarted = true;
        Log.e("zhangsan", "Camera.Parameters.FLASH_MODE_TORCH.equals(mCurrentLightMode):" + Camera.Parameters.FLASH_MODE_TORCH.equals(this.lightMode));
        // Restores the torch that onPause turned off.
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(this.lightMode)) {
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    /**
     * Camera frame callback: builds the FrameManager from the first frame's size, and copies
     * frames only while keepPreviewFrame is set.
     */
    @Override
    public void onPreview(byte[] frameData, int w, int h) {
        if (this.frameManager == null) {
            this.frameManager = new FrameManager(w, h, cameraView);
        }

        if (ScannerIdentityActivity.keepPreviewFrame) {
            previewWidth = w;
            previewHeight = h;

            if (previewBuffer == null) {
                // A width times height times 3 over 2 buffer holds one frame, for example 1280 by
                // 720 gives 1382400 bytes; it is allocated once, on the first copied frame.
                previewBuffer = new byte[w * h * 3 / 2];
            }

            System.arraycopy(frameData, 0, previewBuffer, 0, w * h * 3 / 2);
        }
    }

    @Override
    public void onError(int i) {
        Log.e("zhangsan", "onError");
    }

    @Override
    public void onConnect(Camera.Size mPreviewSize, Camera.Size mPictureSize) {
        Log.e("zhangsan", "onConnect");
    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onClose() {
        Log.e("zhangsan", "onClose");
    }


    /**
     * Turns the first two sensor values into one of four orientations and rotates the controls to
     * match.
     */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == 1) {
            final float ny = event.values[0];
            final float nx = event.values[1];
            final float nz = event.values[2];
        }

        final float x = event.values[0];
        final float y = event.values[1];

        int o;

        // One axis must pass 6 in magnitude while the other stays under 4; for example x 8 and y 1
        // gives 270, x -8 and y 1 gives 90, and x 5 and y 5 gives -1.
        if (Math.abs(x) > 6 && Math.abs(y) < 4) {
            o = x > 6 ? 270 : 90;
        } else if (Math.abs(y) > 6 && Math.abs(x) < 4) {
            o = y > 6 ? 0 : 180;
        } else {
            o = -1;
        }

        this.orientation = o;

        // Orientations map to view angles 0 to -90, 90 to -180, 180 to 90 and 270 to 0; -1 matches
        // no case and leaves the views as they are.
        switch (this.orientation) {
            case 0:
                rotateViews(-90);
                return;

            case 90:
                rotateViews(-180);
                return;

            case 180:
                rotateViews(90);
                return;

            case 270:
                rotateViews(0);
                return;
        }

    }

    /**
     * Animates the flash label, flash button and shutter to the given angle over 400 ms and, if
     * the discard overlay is open, redraws it at the new angle.
     */
    public final void rotateViews(int degree) {

        // Sensor events arrive constantly; returning early on an unchanged angle keeps the
        // animations from restarting on every reading.
        if (rotationDegree == degree)
            return;

        rotationDegree = degree;

        String temp = "degree: " + degree;
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ViewIds2.tv_light), "rotation", new float[]{degree});

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(ViewIds2.iv_light), "rotation", new float[]{degree});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(findViewById(ViewIds2.take_photo_id), "rotation", new float[]{degree});

        AnimatorSet set = new AnimatorSet();

        set.play(animator).with(animator2).with(animator3);

        set.setDuration(400);
        set.start();


        // Hiding the overlay and calling showConfirmDialog again applies the new rotationDegree to
        // it.
        if (confirmView.getVisibility() == View.VISIBLE) {
            confirmView.setVisibility(View.GONE);
            showConfirmDialog();
        }

    }


    @Override
    public void onRender(Canvas canvas) {
        Log.e("render", "OnRender");
    }


    //----------用户交互----------------------
    @Override
    public void onClick(View v) {
        final int vId = v.getId();//点击的按钮id

        if (vId == ViewIds2.iv_light) {
            this.showLightPopup(v);

        } else if (vId == ViewIds2.btn_light_auto || vId == ViewIds2.ll_light_auto) {
            this.updateLightChecks(v);
            this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_auto);
            // Each option updates the icon, the camera and lightMode before dismissing the popup,
            // because the dismiss listener saves lightMode.
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_AUTO);
            this.lightMode = Camera.Parameters.FLASH_MODE_AUTO;
            this.dismissLightPopup();

        } else if (vId == ViewIds2.btn_light_open || vId == ViewIds2.ll_light_open) {
            this.updateLightChecks(v);
            this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_open);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_ON);
            this.lightMode = Camera.Parameters.FLASH_MODE_ON;
            this.dismissLightPopup();

        } else if (vId == ViewIds2.btn_light_off || vId == ViewIds2.ll_light_off) {
            this.updateLightChecks(v);
            this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_off);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_OFF);
            this.lightMode = Camera.Parameters.FLASH_MODE_OFF;
            this.dismissLightPopup();

        } else if (vId == ViewIds2.btn_light_on || vId == ViewIds2.ll_light_on) {
            this.updateLightChecks(v);
            this.findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_on);
            this.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.lightMode = Camera.Parameters.FLASH_MODE_TORCH;
            this.dismissLightPopup();

        } else if (vId == ViewIds2.iv_back) {
            onBackPressed();
        } else if (vId == ViewIds2.take_photo_id) {
            if (takingPhoto == false) {
                this.cameraView.takePicture();
                takingPhoto = true;
            }
        }
    }



    public final void dismissLightPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Toggles the flash popup: a second tap while it shows closes it; otherwise a fresh popup is
     * inflated, turned -90 degrees, marked with the current mode and placed at the button.
     */
    public final void showLightPopup(View v) {

        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        }

        this.lightPopupView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_scanner_light, null);
        this.lightPopupView.setRotation(-90);
        this.lightPopupView.findViewById(ViewIds2.btn_light_auto).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.btn_light_open).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.btn_light_off).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.btn_light_on).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.ll_light_auto).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.ll_light_open).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.ll_light_off).setOnClickListener(this);
        this.lightPopupView.findViewById(ViewIds2.ll_light_on).setOnClickListener(this);

        // Same mode mapping as the icon switch in setupViews: torch is the on button and
        // FLASH_MODE_ON is the open button.
        switch (this.lightMode) {
            case Camera.Parameters.FLASH_MODE_TORCH:
                this.updateLightChecks(this.lightPopupView.findViewById(ViewIds2.btn_light_on));
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                this.updateLightChecks(this.lightPopupView.findViewById(ViewIds2.btn_light_off));
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                this.updateLightChecks(this.lightPopupView.findViewById(ViewIds2.btn_light_open));
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                this.updateLightChecks(this.lightPopupView.findViewById(ViewIds2.btn_light_auto));
                break;
            default:
                break;
        }

        ((TriangleView) this.lightPopupView.findViewById(ViewIds2.trv_top)).setOffsetX(ScreenUtils.dpToPxInt(8));
        // The -2 sizes are WRAP_CONTENT; a background drawable together with outside-touchable
        // lets a tap outside the popup dismiss it.
        this.popupWindow = new ColorFilterPopup(this.lightPopupView, -2, -2);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Placed at the flash button's screen position, shifted 8 dp left.
        this.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, x - ScreenUtil.dp2px(this, 8.0F), y);
        // Every dismissal, by an option or by an outside tap, saves the current flash mode.
        this.popupWindow.setOnDismissListener(() -> saveLightSetting());
    }

    /**
     * Writes lightMode into the type 0 setting loaded in setupViews, so the next visit restores
     * it.
     */
    private void saveLightSetting() {
        this.mCameraSetting.setLightMode(this.lightMode);
        ScannerDbHelper.saveCameraSetting(this.mCameraSetting);
    }

    /**
     * Gives the matching button the check background and the other three the uncheck one; it needs
     * lightPopupView, which showLightPopup creates.
     */
    public final void updateLightChecks(View currentChecked) {
        View[] checks = new View[]{this.lightPopupView.findViewById(ViewIds2.btn_light_open), this.lightPopupView.findViewById(ViewIds2.btn_light_on),
                this.lightPopupView.findViewById(ViewIds2.btn_light_off), this.lightPopupView.findViewById(ViewIds2.btn_light_auto)};

        for (View v : checks) {
            if (v == currentChecked) {
                v.setBackgroundResource(DrawableResourceIds.cls_ic_light_check);
            } else {
                v.setBackgroundResource(DrawableResourceIds.cls_ic_light_uncheck);
            }
        }

    }

    /**
     * Static setter called from UiHandler with the SDK init result.
     */
    public static boolean setKeepPreviewFrame(boolean b) {
        keepPreviewFrame = b;
        return b;
    }

    /**
     * Empties the picture list, quits the detect thread's looper so that thread ends, and releases
     * the SDK context opened in initSdkInThread.
     */
    @Override
    public void onDestroy() {
        this.bitmaps.clear();
        if (this.detectHandler != null) {
            this.detectHandler.getLooper().quit();
        }

        if (this.scannerSdk != null) {
            this.scannerSdk.destroyContext(this.sdkContext);
        }

        super.onDestroy();
    }

    public void pickPhoto(View view) {
    }

}
