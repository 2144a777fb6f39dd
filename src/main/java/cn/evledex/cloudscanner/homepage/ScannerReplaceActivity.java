/*
 * Drives a document-scanning camera screen that either adds pages to a task or replaces one page
 * of it. Each preview frame from onPreview is copied and posted to a "crop" HandlerThread, where
 * run() asks the scanner SDK for a document border and feeds it to FrameManager; once the border
 * has stayed stable for a second with auto photo on, run() starts autofocus for an automatic
 * capture, and onRender draws the border on the preview. A taken picture arrives in onPicture and
 * is decoded, rotated and written as origin, trim and enhance files on the executor;
 * ActivityHandler on the UI thread then opens the crop or sort screen or, in multi-photo mode,
 * keeps shooting. The flags mCapturing and mDetecting are shared by the UI thread, the crop thread
 * and executor tasks, and they gate both new captures and new detections. Toggle and flash
 * settings are read from ScannerDbHelper in setupViews and written back in onPause, and gallery
 * picks return through onActivityResult.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.ThreeTipDialog;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.CameraSettingEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.HorizontalZoomSlideBar;
import cn.evledex.cloudscanner.homepage.widget.RotateToast;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.cloudscanner.utils.ImageSelectorHelp;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.imagescanner.libcamera.CameraStatusCallback;
import cn.evledex.imagescanner.libcamera.FrameManager;
import cn.evledex.imagescanner.libcamera.LegacyCameraView;
import cn.evledex.imagescanner.libcamera.SensorManagerHelper;
import cn.evledex.imageselector.utils.ImageSelector;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrofen.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.AutoCaptureFocusCallback;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import io.reactivex.disposables.Disposable;
import unnamed.DrawableResourceIds;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.ProcessBeanTask;
import unnamed.RotateBitmapTask;
import unnamed.ScanCaptureHelper;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerInitTask;
import unnamed.ScannerShakeListener;
import unnamed.ScannerUploader;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

/**
 * Acts as its own Runnable (run is the crop-thread detection step that onPreview posts) and as its
 * own click and checkbox listener. Through mCameraView.start(this) in onResume it is also the
 * camera view's CameraStatusCallback.
 */
public class ScannerReplaceActivity extends BaseActivity2 implements Runnable, CompoundButton.OnCheckedChangeListener, CameraStatusCallback, View.OnClickListener {
    /**
     * Stays false until the first onResume ends, so setResumeCamera runs only when the activity
     * comes back after a pause, not on the first start.
     */
    public boolean mResumed = false;
    public LegacyCameraView mCameraView;
    public ImageView mFlashAnimView;
    public PopupWindow mLightPopup;
    public HorizontalZoomSlideBar mZoomSlideBar;

    public int mPreviewWidth;
    public int mPreviewHeight;
    /**
     * Last clear device orientation from detectRotation, one of 0, 90, 180 or 270; it starts at 0
     * and keeps its value while readings are ambiguous. onPicture adds it to the camera rotation,
     * and the dialogs turn it into quarter turns.
     */
    public int mSensorRotation;
    public SensorManagerHelper mSensorHelper;
    /**
     * Angle most recently applied to the controls by rotateControls (0, -90, 180 or 90); rotated
     * toasts are shown at this angle too.
     */
    public int mUiRotation;

    public ScannerSDK mScannerSdk = null;
    public int mSdkContextId;
    /**
     * 0 means no usable border, and onRender then draws nothing and shows no tip. 1 is the stable
     * state, drawn in blue and timed for auto capture. Other values come from
     * FrameManager.addFrame or the forced -4 in run(), and -1, -3, -4 and -10 pick tip texts in
     * onRender.
     */
    public int mBorderState = 0;
    /**
     * A border found within mMinIntervalMs (500 ms) of this time is forced to state -4 in run()
     * while shake handling is on.
     */
    public long mLastBorderTime = 0;
    /**
     * Time at which the border first reached state 1; 0 means not stable. Auto capture needs at
     * least 1000 ms since this time.
     */
    public long mStableStartTime = 0;
    public int mMinIntervalMs = 500;
    /**
     * Handler on the main looper that runs the messages listed in ActivityHandler and the delayed
     * re-enabling of tips.
     */
    public ActivityHandler mUIHandler;
    /**
     * Handler on the "crop" HandlerThread; onPreview posts this activity's run() to it, so border
     * detection stays off the UI thread.
     */
    public Handler mCropHandler;

    public long mLastFocusTime;
    public View mFocusView;
    public long mLastAutoFocusTime = 0;
    public int mToastIntervalMs = 2500;
    public boolean mTipsEnabled = true;
    /**
     * True from a shutter press or the start of an auto capture until the result is handled. While
     * it is true, touches are swallowed, back is ignored and no second capture starts.
     */
    public boolean mCapturing = false;
    /**
     * True while a frame is queued or being analysed, or while an auto capture is running;
     * onPreview copies a new frame only when it is false.
     */
    public boolean mDetecting = false;
    /**
     * True while the shrinking-photo animation runs, during which dispatchTouchEvent swallows
     * touches; the 0x201 message sets it back to false.
     */
    public boolean mFlashAnimRunning = false;

    public long mLastToastTime = 0;
    public FrameManager mFrameManager;
    public RotateToast mRotateToast;
    public View mFlashView;

    public boolean mShakeEnabled = true;
    public boolean mAutoPhoto = true;
    public boolean mAutoCrop = true;
    public boolean mMultiPhoto = false;
    public String mLightMode;
    /**
     * Reused YUV buffer, sized by the first frame copied in onPreview, that run() reads on the
     * crop thread.
     */
    public byte[] mPreviewData;
    public int cornerSize = 18;
    public int lineWidth = 6;
    /**
     * Starts false, so no detection runs until a 0x100 message reports result 0.
     */
    public boolean mDetectEnabled = false;
    public ImageView galleryThumb;
    public TextView docCountText;
    public ScannerDealDTO dealData;
    public View lightPopupView;
    public final Paint mLinePaint = new Paint();
    public final Path mFramePath = new Path();
    public CameraSettingEntity cameraSetting;

    public ThreeTipDialog addPhotoDialog;
    public ThreeTipDialog multiPhotoDialog;

    public RotateToast rotateToast2;
    /**
     * Set just before a click calls setChecked, so that onCheckedChanged accepts the change
     * although the box was not pressed; onCheckedChanged clears it again.
     */
    public boolean programmaticCheck = false;

    public ObjectAnimator animator;

    /**
     * Runs picture decoding and file writing off the UI thread. onStop and openSortScreen shut it
     * down, and onStart replaces a shut-down pool.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public long lastGalleryClickTime;

    @Override
    public void preInit() {
        ScannerUploader.getInstance().stopUpload();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initCamera();
        findViewById(ViewIds2.iv_light).setOnClickListener(this);
        findViewById(ViewIds2.tv_light).setOnClickListener(this);
        findViewById(ViewIds2.tv_take_photo_auto).setOnClickListener(this);
        findViewById(ViewIds2.tv_scanner_multi).setOnClickListener(this);
        findViewById(ViewIds2.tv_crop_auto).setOnClickListener(this);

        ((CheckBox) findViewById(ViewIds2.cb_take_photo_auto)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(ViewIds2.cb_crop_auto)).setOnCheckedChangeListener(this);
        // The UI handler must exist before the crop thread starts, because CropThreadCallback
        // forwards to it.
        mUIHandler = new ActivityHandler(this);
        // A dedicated HandlerThread gives detection one serial queue, so frames are analysed one
        // at a time in the order they were posted.
        HandlerThread hthread = new HandlerThread("crop");
        hthread.start();
        mCropHandler = new Handler(hthread.getLooper(), new CropThreadCallback());
        new Thread(new ScannerInitTask(this)).start();

        Window _window = getWindow();
        _window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the navigation and status bars are hidden in sticky immersive mode, so a
            // swipe only shows them briefly over the camera.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // cornerSize and lineWidth are multiplied by the density first, and the paint then gets
        // the scaled lineWidth.
        // This is a compound assignment on an int, so the product is cast back to int and
        // truncated. For example, 18 * 2.75 = 49.5 becomes 49.
        cornerSize *= getResources().getDisplayMetrics().density;
        lineWidth *= getResources().getDisplayMetrics().density;
        mLinePaint.setStrokeWidth(lineWidth);
        // Shake detection is wired only when mShakeEnabled is set; the same flag makes run() apply
        // the 500 ms interval check.
        if (mShakeEnabled) {
            mSensorHelper = new SensorManagerHelper(this);
            mSensorHelper.setOnShakeListener(new ScannerShakeListener(this));
        }
        SlidingTabLayout mFragmentsTab = findViewById(ViewIds2.tab_layout);
        mFlashView = findViewById(ViewIds2.v_flash);
        mFlashAnimView = findViewById(ViewIds2.iv_anim);
        mZoomSlideBar = findViewById(ViewIds2.horizontalZoomSliderBar);
        findViewById(ViewIds2.iv_back).setOnClickListener(this);
        findViewById(ViewIds2.iv_gallery).setOnClickListener(this);
        findViewById(ViewIds2.iv_choose_doc).setOnClickListener(this);
        findViewById(ViewIds2.take_photo_id).setOnClickListener(this);
        findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.VISIBLE);
        docCountText = findViewById(ViewIds2.tv_num_doc);
        galleryThumb = findViewById(ViewIds2.iv_choose_doc);
        galleryThumb.setOnClickListener(this);
        mRotateToast = findViewById(ViewIds2.rotate_toast);
        rotateToast2 = findViewById(ViewIds2.rotate_toast_2);
        findViewById(ViewIds2.cl_bottom_doc).setOnClickListener(this);

        ImageSelector.preload(this);

        // captureHelper is created last; onClick and run() call its onCapture just before a
        // multi-photo capture.
        captureHelper = new ScanCaptureHelper(this);
    }

    public ScanCaptureHelper captureHelper;

    @Override
    public void onPicture(byte[] jpegData) {
        // The page limit applies only when adding. Example: with a maximum of 9 and 9 pages in ADD
        // mode, the picture is dropped, both flags are cleared so touches work again, the limit
        // toast shows and the shutter stops responding. In REPLACE_PHOTO mode the picture always
        // goes on.
        if (dealData.getList().size() >= dealData.getMaxAddCount() && dealData.getDealType() != ScannerDealDTO.DealType.REPLACE_PHOTO) {
            mDetecting = false;
            mCapturing = false;
            findViewById(ViewIds2.tv_toast).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.take_photo_id).setOnClickListener(null);
            return;
        }

        // Multi-photo mode first decodes a smaller copy for the flying-thumbnail animation and
        // hands it to the UI thread as 0x301, while the full decode below goes on in parallel.
        if(mMultiPhoto){
            BitmapFactory.Options options = new BitmapFactory.Options();
            Camera.Size ps = mCameraView.takePhotoSize;
            // Long side of the configured photo size; 0 when it is unknown, which keeps the sample
            // size at 1.
            int scale = ps == null ? 0 : (ps.width > ps.height ? ps.width : ps.height);
            if (mFlashAnimView.getWidth() > 0 && scale > mFlashAnimView.getWidth()) {
                // The sample size is the photo's long side divided by the view width, cut to an
                // int. A 4000 px photo and a 1080 px view give 3.7, which becomes 3. The decoder
                // rounds inSampleSize down to a power of two. When the long side is not wider than
                // the view, or the view is not laid out yet, the default sample size of 1 is used.
                options.inSampleSize = (int) ((float) scale / (float) mFlashAnimView.getWidth());
            }
            Bitmap animBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            Message msg = Message.obtain();
            msg.obj = animBitmap;
            msg.what = 0x301;
            mUIHandler.sendMessage(msg);
        }

        // The full-size decode, the rotation and the file writes run on the executor, so onPicture
        // returns at once; the task reads dealData and the flags only when it runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

                String localId;
                BitmapBean bean;
                // Replacing reuses the existing bean, whose id keeps the same file names, and
                // clears its crop bounds; adding creates a new bean for the task.
                if (dealData.getDealType() == ScannerDealDTO.DealType.REPLACE_PHOTO) {
                    bean = dealData.getBean();
                    bean.setViewCropBounds(null);
                } else {
                    // The id is the current millisecond count with a random 0 to 999 appended as
                    // text; for example 123456 and 42 give "12345642".
                    localId = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(1000);
                    bean = new BitmapBean();
                    bean.setLocalId(localId);
                    bean.setName(localId);
                    bean.setTaskId(dealData.getTask().getLocal_id());
                }

                //保存文件
                String mainPath = ScanImageHelper.ensureTaskDirs(Long.parseLong(dealData.getTask().getLocal_id()));
                String originPath = mainPath + "/origin/" + bean.getLocalId() + ".jpg";
                String trimPath = mainPath + "/trim/" + bean.getLocalId() + ".jpg";
                String enhancePath = mainPath + "/enhance/" + bean.getLocalId() + ".jpg";
                int cameraRotation = mCameraView.getmRotation();
                Log.v("Paak", "rotation:" + cameraRotation);
                Log.v("Paak", "mSensorRotation:" + mSensorRotation);
                Matrix matrix = new Matrix();
                // The photo is turned by the sum of the device orientation and the camera's
                // rotation; for example 270 + 90 = 360, which Matrix treats as a full turn.
                matrix.postRotate(mSensorRotation + cameraRotation);
                Bitmap rotateBmp = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Only origin is encoded from the bitmap. Trim and enhance start as byte copies of
                // it, so all three files are identical until later processing.
                ScanImageHelper.saveThumbnail(rotateBmp, originPath, 100);
                ScanImageHelper.copyFile(new File(originPath), trimPath);
                ScanImageHelper.copyFile(new File(originPath), enhancePath);
                // Both bitmaps are recycled once origin is written, since only the files and their
                // paths are kept.
                rotateBmp.recycle();
                bitmap.recycle();

                bean.setOriginPath(originPath);
                bean.setTrimPath(trimPath);
                bean.setEnhancePath(enhancePath);
                // Source "0" marks a camera picture, while gallery imports use "1". Update type 1
                // is shared with gallery imports, and a gallery replacement uses 2.
                bean.setSource("0");
                bean.setCrop(mAutoCrop);
                bean.setUpdate_type(1);
                bean.setPic_size(ScanImageHelper.getFileLength(enhancePath));
                // The bean must be stored in dealData before the message is sent, because the
                // 0x101 and 0x102 handlers read it back through getBean.
                dealData.setBean(bean);
                // In multi-photo mode the bean joins the list on the UI thread and the camera stays
                // open (0x102). In single mode, 0x101 either opens the crop screen or adds the bean
                // and opens the sort screen.
                if (mMultiPhoto) {
                    // The post and the message go to the same queue in this order, so the bean is
                    // already in the list when 0x102 refreshes the page counter.
                    mUIHandler.post(() -> dealData.addBitmapBean(bean));
                    mUIHandler.sendEmptyMessage(0x102);
                } else {
                    mUIHandler.sendEmptyMessage(0x101);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The light icon and its label both open or close the flash popup.
        if (v.getId() == ViewIds2.iv_light||v.getId()==ViewIds2.tv_light) {
            showLightPopup(v);
        } else if (v.getId() == ViewIds2.tv_take_photo_auto) {
            // Tapping a label flips the flag itself and then syncs its checkbox. programmaticCheck
            // lets onCheckedChanged handle that change, which shows the toast, colours the label
            // and stores the setting.
            mAutoPhoto = !mAutoPhoto;
            programmaticCheck = true;
            ((CheckBox) findViewById(ViewIds2.cb_take_photo_auto)).setChecked(mAutoPhoto);
        } else if (v.getId() == ViewIds2.tv_scanner_multi) {
            mMultiPhoto = !mMultiPhoto;
            programmaticCheck = true;
            ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setChecked(mMultiPhoto);
        } else if (v.getId() == ViewIds2.tv_crop_auto) {
            mAutoCrop = !mAutoCrop;
            programmaticCheck = true;
            ((CheckBox) findViewById(ViewIds2.cb_crop_auto)).setChecked(mAutoCrop);
        } else if (v.getId() == ViewIds2.btn_light_auto || v.getId() == ViewIds2.ll_light_auto) {
            // Each popup row and its button pick a mode: the auto items give "auto", the open
            // items "on", the off items "off" and the on items "torch". The mode is applied to the
            // camera and kept in mLightMode, and closing the popup copies it into cameraSetting.
            updateLightButtons(v);
            findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_auto);
            String mode = "auto";
            mCameraView.setLightMode(mode);
            mLightMode = mode;
            dismissLightPopup();
        } else if (v.getId() == ViewIds2.btn_light_open || v.getId() == ViewIds2.ll_light_open) {
            updateLightButtons(v);
            findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_open);
            String mode = "on";
            mCameraView.setLightMode(mode);
            mLightMode = mode;
            dismissLightPopup();
        } else if (v.getId() == ViewIds2.btn_light_off || v.getId() == ViewIds2.ll_light_off) {
            updateLightButtons(v);
            findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_off);
            String mode = "off";
            mCameraView.setLightMode(mode);
            mLightMode = mode;
            dismissLightPopup();
        } else if (v.getId() == ViewIds2.btn_light_on || v.getId() == ViewIds2.ll_light_on) {
            updateLightButtons(v);
            findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_on);
            String mode = "torch";
            mCameraView.setLightMode(mode);
            mLightMode = mode;
            dismissLightPopup();

        } else if (v.getId() == ViewIds2.iv_back) {
            onBackPressed();

        } else if (v.getId() == ViewIds2.iv_gallery) {
            // Clicks on the gallery icon less than 1000 ms apart are ignored, so a double tap
            // opens only one picker.
            if (System.currentTimeMillis() - lastGalleryClickTime >1000){
                lastGalleryClickTime = System.currentTimeMillis();
                // The picker limit is the full maximum when replacing and the remaining room when
                // adding; for example a maximum of 20 with 5 pages allows 15. Request code 1 is
                // the one onActivityResult checks.
                ImageSelectorHelp.openActivity(ScannerReplaceActivity.this, dealData.getDealType() == ScannerDealDTO.DealType.REPLACE_PHOTO ? dealData.getMaxAddCount() : dealData.getMaxAddCount() - dealData.getList().size(), dealData.getDealType() == ScannerDealDTO.DealType.REPLACE_PHOTO, 1);
            }
        } else if (v.getId() == ViewIds2.iv_choose_doc || v.getId() == ViewIds2.cl_bottom_doc) {
            // With no pages yet, the thumbnail area does nothing.
            if(dealData.getList().size() > 0){
                openSortScreen();
            }

        } else if (v.getId() == ViewIds2.take_photo_id) {
            // mCapturing blocks a second press until the picture is handled. It is cleared by the
            // limit branch in onPicture or by the 0x101 and 0x102 handlers.
            if (!mCapturing) {
                mCapturing = true;
                if(mMultiPhoto){
                    captureHelper.onCapture();
                }
                mCameraView.takePicture();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Coming back with a new "data" extra replaces dealData. In ADD mode with pages, the last
        // page becomes the current bean, its enhance file becomes the thumbnail and the counter is
        // refreshed. In every other case the panel returns to its empty look and the shutter
        // listener is attached again.
        if (intent.getSerializableExtra("data") != null) {
            dealData = (ScannerDealDTO) intent.getSerializableExtra("data");
            if (dealData.getList().size() != 0 && dealData.getDealType() == ScannerDealDTO.DealType.ADD_PHOTO) {
                dealData.setBean((BitmapBean) dealData.getList().get(dealData.getList().size() - 1));
                Glide.with(this).load(dealData.getBean().getEnhancePath()).into(galleryThumb);
                updateDocPanel();
            } else {
                docCountText.setVisibility(View.GONE);
                findViewById(ViewIds2.cl_bottom_doc).setVisibility(View.GONE);
                findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.tv_toast).setVisibility(View.GONE);
                findViewById(ViewIds2.take_photo_id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // detectRotation returns -1 for an unclear reading, and the previous orientation is then
        // kept.
        if (detectRotation(event.values[0], event.values[1]) != -1) {
            mSensorRotation = detectRotation(event.values[0], event.values[1]);
        }
        // Sensor orientation maps to the control angle as follows: 0 stays 0, 90 becomes -90, 180
        // stays 180 and 270 becomes 90.
        switch (mSensorRotation) {
            case 0:
                rotateControls(0);
                break;
            case 90:
                rotateControls(-90);
                break;
            case 180:
                rotateControls(180);
                break;
            case 270:
                rotateControls(90);
                break;
        }
    }

    public int detectRotation(float valueX, float valueY) {
        // Reads the first two event values. An axis counts only when its magnitude exceeds 6 while
        // the other stays below 4. Example: x 9.5 with y 0.5 gives 270, x -8 with y 1 gives 90,
        // and y 9 with x 1 gives 0; x 5 with y 5 matches neither and gives -1.
        int deviation = 6;
        if (Math.abs(valueX) > deviation && Math.abs(valueY) < 4) {
            if (valueX > deviation) {
                return 270;//Landscape left
            } else {
                return 90;//Landscape right
            }
        } else if (Math.abs(valueY) > deviation && Math.abs(valueX) < 4) {
            if (valueY > deviation) {
                return 0;//Portrait
            } else {
                return 180;//Portrait upside
            }
        }
        return -1;
    }

    public final void rotateControls(int degree) {
        // Repeated sensor events with the same angle do nothing, so animations start only on a
        // change.
        if (mUiRotation == degree) {
            return;
        }
        mUiRotation = degree;
        String degreeText = "degree: " + degree;

        // Each animator gets a single target value, so it animates from the view's current
        // rotation to the new absolute angle.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(findViewById(ViewIds2.tv_light), "rotation", new float[]{degree});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(findViewById(ViewIds2.tv_take_photo_auto), "rotation", new float[]{degree});//自动拍照
        ObjectAnimator a3 = ObjectAnimator.ofFloat(findViewById(ViewIds2.tv_scanner_multi), "rotation", new float[]{degree});//连续拍照
        ObjectAnimator a4 = ObjectAnimator.ofFloat(findViewById(ViewIds2.tv_crop_auto), "rotation", new float[]{degree});//裁剪
        ObjectAnimator a5 = ObjectAnimator.ofFloat(findViewById(ViewIds2.iv_light), "rotation", new float[]{degree});//图标
        ObjectAnimator a6 = ObjectAnimator.ofFloat(findViewById(ViewIds2.cb_take_photo_auto), "rotation", new float[]{degree});//自动拍照确定
        ObjectAnimator a7= ObjectAnimator.ofFloat(findViewById(ViewIds2.cb_scanner_multi), "rotation", new float[]{degree});//连续拍照确定
        ObjectAnimator a8 = ObjectAnimator.ofFloat(findViewById(ViewIds2.cb_crop_auto), "rotation", new float[]{degree});//自动裁剪确定
        ObjectAnimator a9 = ObjectAnimator.ofFloat(findViewById(ViewIds2.take_photo_id), "rotation", new float[]{degree});//拍照按钮
        // All nine views rotate together over 400 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(a1).with(a2)
                .with(a3)
                .with(a4)
                .with(a5)
                .with(a6)
                .with(a7)
                .with(a8)
                .with(a9);
        animatorSet.setDuration(400);
        animatorSet.start();



        // A visible dialog is dismissed and rebuilt, because showAddDialog and showMultiDialog
        // read the orientation only when they create the dialog.
        if(addPhotoDialog != null && ListUtils.isShowing(addPhotoDialog.getDialog())){
            addPhotoDialog.dismiss();
            showAddDialog();
        }
        if(multiPhotoDialog != null && ListUtils.isShowing(multiPhotoDialog.getDialog())){
            multiPhotoDialog.dismiss();
            showMultiDialog();
        }

    }

    @Override
    public void initData() {
        // Requires a ScannerDealDTO with a task under "data"; a missing task stops the activity
        // with a RuntimeException.
        dealData = (ScannerDealDTO) getIntent().getSerializableExtra("data");
        if (dealData.getTask() == null) {
            throw new RuntimeException("参数不合法");
        }
    }

    public final void initCamera() {
        mFocusView = findViewById(ViewIds2.iv_focus);
        mCameraView = findViewById(ViewIds2.cameraView);
        // The flash starts as "on", and setupViews replaces it with the saved mode when one
        // exists.
        mCameraView.setLightMode("on");
        mLightMode = "on";
        mCameraView.boolOneshotPreviewCallback = false;

        mCameraView.setOnTouchListener((arg0, event) -> onCameraTouch(arg0, event));
    }

    public boolean touchDown = false;

    /**
     * A single-finger tap (down, then up) shows the focus ring at the raw screen position and
     * focuses at the position inside the camera view. A second finger clears touchDown, so the end
     * of a pinch does not focus. Returning false leaves the event unconsumed.
     */
    private boolean onCameraTouch(View arg0, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                touchDown = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (touchDown) {
                    showFocusAt(event.getRawX(), event.getRawY());
                    //手动对焦的时候
                    mCameraView.autoFocus((int) event.getX(), (int) event.getY(), mCameraView.getWidth(), mCameraView.getHeight());
                }
            }
        } else {
            touchDown = false;
        }
        return false;
    }

    public void showFocusAt(float x, float y) {
        // The ring is shown at most once every 2000 ms. Within that window, taps still focus the
        // camera but do not move the ring.
        if (System.currentTimeMillis() - mLastFocusTime > 2000) {
            mFocusView.setVisibility(View.VISIBLE);
            // The ring is offset from the touch point by 38 dp to the left and 75 dp upward.
            mFocusView.setX(x - ScreenUtils.dpToPxInt(38f));
            mFocusView.setY(y - ScreenUtils.dpToPxInt(75f));

            // The ring shrinks from twice its size to its normal size over 400 ms and is hidden
            // after 2000 ms.
            ObjectAnimator oa = ObjectAnimator.ofFloat(mFocusView, "scaleX", new float[]{2, 1});
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(mFocusView, "scaleY", new float[]{2, 1});
            // 创建动画集合
            AnimatorSet as = new AnimatorSet();
            // 设置动画播放
            as.play(oa).with(oa2);
            // 设置动画播放时间
            as.setDuration(400);
            // 开启动画
            as.start();
            mFocusView.postDelayed(() -> hideFocusView(), 2000);
            mLastFocusTime = System.currentTimeMillis();
        }
    }

    private void hideFocusView() {
        mFocusView.setVisibility(View.GONE);
    }

    public final void updateLightButtons(View active) {
        // Only the four btn_ views are compared with the active view, by identity. The matching
        // one gets the checked background and the rest the unchecked one. lightPopupView must
        // already be inflated.
        View[] lights = new View[]{
                lightPopupView.findViewById(ViewIds2.btn_light_open),
                lightPopupView.findViewById(ViewIds2.btn_light_on),
                lightPopupView.findViewById(ViewIds2.btn_light_off),
                lightPopupView.findViewById(ViewIds2.btn_light_auto),};
        for (View v : lights) {
            if (v == active) {
                v.setBackgroundResource(DrawableResourceIds.cls_ic_light_check);
            } else {
                v.setBackgroundResource(DrawableResourceIds.cls_ic_light_uncheck);
            }
        }
    }

    @SuppressLint("InflateParams")
    public final void showLightPopup(View anchor) {
        // A second tap on the light icon closes the open popup instead of opening another.
        if (mLightPopup != null && mLightPopup.isShowing()) {
            mLightPopup.dismiss();
        } else {
            // A fresh popup view is inflated on each opening, so lightPopupView refers to the most
            // recent popup.
            lightPopupView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_scanner_light, null);
            lightPopupView.findViewById(ViewIds2.btn_light_auto).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.btn_light_open).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.btn_light_off).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.btn_light_on).setOnClickListener(this);

            lightPopupView.findViewById(ViewIds2.ll_light_auto).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.ll_light_open).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.ll_light_off).setOnClickListener(this);
            lightPopupView.findViewById(ViewIds2.ll_light_on).setOnClickListener(this);

            // mLightMode is set from initCamera onwards, as this string switch requires; a mode
            // outside the four cases marks no button.
            switch (mLightMode) {
                case "auto":
                    View btnOn1 = lightPopupView.findViewById(ViewIds2.btn_light_auto);
                    updateLightButtons(btnOn1);
                    break;
                case "on":
                    View btnOn2 = lightPopupView.findViewById(ViewIds2.btn_light_open);
                    updateLightButtons(btnOn2);
                    break;
                case "off":
                    View btnOn3 = lightPopupView.findViewById(ViewIds2.btn_light_off);
                    updateLightButtons(btnOn3);
                    break;
                case "torch":
                    View btnOn4 = lightPopupView.findViewById(ViewIds2.btn_light_on);
                    updateLightButtons(btnOn4);
                    break;
            }
            ((TriangleView) lightPopupView.findViewById(ViewIds2.trv_top)).setOffsetX(ScreenUtils.dpToPxInt(8));
            // Outside touches and focus close the popup, and its dismiss listener copies the
            // chosen mode into cameraSetting; the database write happens in onPause.
            mLightPopup = new ColorFilterPopup(lightPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLightPopup.setBackgroundDrawable(new BitmapDrawable());
            mLightPopup.setOutsideTouchable(true);
            mLightPopup.setFocusable(true);
            mLightPopup.showAsDropDown(anchor, -ScreenUtils.dpToPxInt(8), ScreenUtils.dpToPxInt(6));
            mLightPopup.setOnDismissListener(this::applyLightSetting);
        }
    }

    public final void dismissLightPopup() {
        if (mLightPopup != null && mLightPopup.isShowing()) {
            mLightPopup.dismiss();
        }
    }

    private void applyLightSetting() {
        cameraSetting.setLightMode(mLightMode);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a press on the box or a change flagged by programmaticCheck goes through.
        // setChecked calls from refreshToggleStates and from the dialog handlers arrive unpressed
        // and unflagged, so they are ignored here and change no flag, toast or setting.
        if (!buttonView.isPressed() && !programmaticCheck) {
            return;
        }
        programmaticCheck = false;

        if (buttonView.getId() == ViewIds2.cb_take_photo_auto) {
            mAutoPhoto = isChecked;
            // pauseTips keeps border tips away for 2 seconds, so they do not cover the toggle
            // toast.
            pauseTips();
            if (isChecked) {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.auto_take_photo_on));
                ((TextView) findViewById(ViewIds2.tv_take_photo_auto)).setTextColor(getResources().getColor(ColorRes.cls_color_blue_55A3FF));
            } else {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.auto_take_photo_off));
                ((TextView) findViewById(ViewIds2.tv_take_photo_auto)).setTextColor(getResources().getColor(ColorRes.cls_white));
            }
            cameraSetting.setIsAutoPhoto(mAutoPhoto);
        } else if (buttonView.getId() == ViewIds2.cb_crop_auto) {
            mAutoCrop = isChecked;
            pauseTips();
            if (isChecked) {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.auto_crop_photo_on));
                ((TextView) findViewById(ViewIds2.tv_crop_auto)).setTextColor(getResources().getColor(ColorRes.cls_color_blue_55A3FF));
            } else {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.auto_crop_photo_off));
                ((TextView) findViewById(ViewIds2.tv_crop_auto)).setTextColor(getResources().getColor(ColorRes.cls_white));
            }
            cameraSetting.setIsAutoCrop(mAutoCrop);
        } else if (buttonView.getId() == ViewIds2.cb_scanner_multi) {
            // The multi-photo choice is stored in cameraSetting only in onPause, and only while
            // its label is visible.
            mMultiPhoto = isChecked;
            pauseTips();
            if (mMultiPhoto) {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.multi_take_photo_on));
                ((TextView) findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_color_blue_55A3FF));
            } else {
                ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.multi_take_photo_off));
                ((TextView) findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_white));
            }
        }
    }

    @Override
    public CameraStatusCallback.Size getPreviewSize() {
        return null;
    }

    @Override
    public void onConnect(Camera.Size previewSize, Camera.Size pictureSize) {
        Log.e("pengzhe", "onConnect");
    }

    @Override
    public void onClose() {
        Log.e("pengzhe", "onClose");
    }

    @Override
    public void onError(int error) {
        Log.e("pengzhe", "onError");
    }

    @Override
    public CameraStatusCallback.Size getPictureSize() {
        // Asks for a picture size taken from the screen, passing the height first and the width
        // second.
        return new Size(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
    }

    @Override
    public void setupViews() {
        // Settings of type 0 are loaded. When none are stored, the defaults are auto photo on,
        // multi-photo off, auto crop on and no light mode, which keeps the "on" set in initCamera.
        cameraSetting = ScannerDbHelper.getCameraSettingByType(0);
        if (cameraSetting == null) {
            cameraSetting = new CameraSettingEntity();
            cameraSetting.setIsAutoPhoto(true);
            cameraSetting.setIsMultiPhoto(false);
            cameraSetting.setIsAutoCrop(true);
            cameraSetting.setLightMode(null);
            cameraSetting.setType(0);
        }

        mAutoPhoto = cameraSetting.getIsAutoPhoto();
        mMultiPhoto = cameraSetting.getIsMultiPhoto();
        mAutoCrop = cameraSetting.getIsAutoCrop();

        // A stored light mode is applied to the camera right away.
        if(cameraSetting.getLightMode() != null){
            mLightMode = cameraSetting.getLightMode();
            mCameraView.setLightMode(mLightMode);
        }

        // The listener ignores the setChecked calls made in this sync.
        refreshToggleStates();

        // The flash icon follows the popup's mapping, so "on" uses the open icon and "torch" the
        // on icon.
        switch (mLightMode) {
            case "auto":
                findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_auto);
                break;
            case "on":
                findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_open);
                break;
            case "off":
                findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_off);
                break;
            case "torch":
                findViewById(ViewIds2.iv_light).setBackgroundResource(DrawableResourceIds.cls_icon_light_on);
                break;
        }

        // Replacing one page hides the multi-photo controls and turns multi-photo off. Because the
        // label is hidden, onPause then leaves the stored multi-photo choice untouched.
        if (ScannerDealDTO.DealType.REPLACE_PHOTO == dealData.getDealType()) {
            //隐藏多页拍摄按钮
            findViewById(ViewIds2.v_div_three).setVisibility(View.GONE);
            findViewById(ViewIds2.cb_scanner_multi).setVisibility(View.GONE);
            findViewById(ViewIds2.tv_scanner_multi).setVisibility(View.GONE);
            mMultiPhoto = false;
        }
    }

    /**
     * Pushes the three flags into the checkboxes and the label colours (blue for on, white for
     * off); onCheckedChanged returns early for these calls.
     */
    public final void refreshToggleStates() {
        ((CheckBox) findViewById(ViewIds2.cb_take_photo_auto)).setChecked(mAutoPhoto);
        ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setChecked(mMultiPhoto);
        ((CheckBox) findViewById(ViewIds2.cb_crop_auto)).setChecked(mAutoCrop);

        ((TextView) findViewById(ViewIds2.tv_take_photo_auto)).setTextColor(getResources().getColor(mAutoPhoto ? ColorRes.cls_color_blue_55A3FF : ColorRes.cls_white));
        ((TextView) findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(mMultiPhoto ? ColorRes.cls_color_blue_55A3FF : ColorRes.cls_white));
        ((TextView) findViewById(ViewIds2.tv_crop_auto)).setTextColor(getResources().getColor(mAutoCrop ? ColorRes.cls_color_blue_55A3FF : ColorRes.cls_white));
    }

    /**
     * Positive button of the add dialog: discards every page in the list, resets the panel and the
     * toggles, and closes the screen.
     */
    public final void resetDocPanel(View view){
        dealData.getList().clear();
        addPhotoDialog.dismiss();
        findViewById(ViewIds2.cl_bottom_doc).setVisibility(View.INVISIBLE);
        findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.VISIBLE);
        galleryThumb.setImageResource(DrawableResourceIds.cls_icon_scanner_gallery);
        docCountText.setVisibility(View.GONE);
        findViewById(ViewIds2.tv_toast).setVisibility(View.GONE);
        (findViewById(ViewIds2.take_photo_id)).setOnClickListener(this);
        ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setEnabled(true);
        refreshToggleStates();
        finish();
    }

    private void onAddDialogCancel(View view){
        addPhotoDialog.dismiss();
    }

    /**
     * Neutral button of the add dialog: opens the sort screen when there are pages, then closes
     * the dialog.
     */
    private void onAddDialogDone(View view) {
        if (dealData.getList().size() > 0){
            openSortScreen();
        }
        addPhotoDialog.dismiss();
    }

    /**
     * Negative button of the multi dialog: keeps multi-photo on and restores the blue label that
     * showMultiDialog turned white.
     */
    private void onMultiDialogConfirm(View view) {
        mMultiPhoto = true;
        ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setChecked(true);
        ((TextView)findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_color_blue_55A3FF));
        multiPhotoDialog.dismiss();
    }

    /**
     * Neutral button of the multi dialog: when there are pages, keeps multi-photo on and opens the
     * sort screen.
     */
    private void onMultiConfirm(View view) {
        if (dealData.getList().size() > 0){
            mMultiPhoto = true;
            ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setChecked(true);
            openSortScreen();
        }
        multiPhotoDialog.dismiss();
    }

    /**
     * Positive button of the multi dialog: turns multi-photo off, discards the pages and resets
     * the panel so the shutter works again. The listener ignores this checkbox change, so the flag
     * and the colour are set here directly.
     */
    private void onMultiCancel(View view){
        ((CheckBox) findViewById(ViewIds2.cb_scanner_multi)).setChecked(false);
        ((TextView)findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_white));
        mMultiPhoto = false;
        dealData.getList().clear();
        multiPhotoDialog.dismiss();
        ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.multi_take_photo_off));
        findViewById(ViewIds2.cl_bottom_doc).setVisibility(View.INVISIBLE);
        findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.VISIBLE);
        galleryThumb.setImageResource(DrawableResourceIds.cls_icon_scanner_gallery);
        docCountText.setVisibility(View.GONE);
        findViewById(ViewIds2.tv_toast).setVisibility(View.GONE);
        findViewById(ViewIds2.take_photo_id).setOnClickListener(this);
    }

    public void showAddDialog(){
        // The orientation becomes quarter turns for the dialog: 0 gives 0, 90 gives -1, 180 gives
        // 2 and 270 gives 1. These match the rotateControls angles divided by 90.
        int degree = 0;
        switch (mSensorRotation) {
            case 0:
                degree = 0;
                break;
            case 90:
                degree = -1;
                break;
            case 180:
                degree = 2;
                break;
            case 270:
                degree = 1;
                break;
        }
        addPhotoDialog = new ThreeTipDialog();
        addPhotoDialog.negativeListener = (View v) -> onAddDialogCancel(v);
        addPhotoDialog.neutralListener = (View v) -> onAddDialogDone(v);
        addPhotoDialog.positiveListener = (View v) -> resetDocPanel(v);
        // The dialog cannot be cancelled, so only one of its three buttons closes it.
        addPhotoDialog.setCancelable(false);
        addPhotoDialog.inflateView(this);
        addPhotoDialog.showWithOrientation(getFragmentManager(), degree);
    }

    public void showMultiDialog(){
        // With pages, the user chooses among the three buttons. With none, multi-photo is reported
        // off and the panel shows its empty state.
        if(dealData.getList().size() > 0){

            int degree = 0;
            switch (mSensorRotation) {
                case 0:
                    degree = 0;
                    break;
                case 90:
                    degree = -1;
                    break;
                case 180:
                    degree = 2;
                    break;
                case 270:
                    degree = 1;
                    break;
            }
            ((TextView)findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_white));
            multiPhotoDialog = new ThreeTipDialog();
            multiPhotoDialog.negativeListener = (View v) -> onMultiDialogConfirm(v);
            multiPhotoDialog.neutralListener = (View v) -> onMultiConfirm(v);
            multiPhotoDialog.positiveListener = (View v) -> onMultiCancel(v);
            multiPhotoDialog.setCancelable(false);
            multiPhotoDialog.inflateView(this);
            multiPhotoDialog.showWithOrientation(getFragmentManager(), degree);
        }else {
            ScanImageHelper.showToast(rotateToast2, mUiRotation, getString(StringResourceIds.multi_take_photo_off));
            ((TextView)findViewById(ViewIds2.tv_scanner_multi)).setTextColor(getResources().getColor(ColorRes.cls_white));
            findViewById(ViewIds2.cl_bottom_doc).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.VISIBLE);
        }

    }

    private void enableTips() {
        mTipsEnabled = true;
    }

    public final void pauseTips() {
        // Tips are blocked at once and re-enabled by a UI-handler callback 2000 ms later.
        mTipsEnabled = false;
        mUIHandler.postDelayed(this::enableTips, 2000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a capture or the flash animation runs, every touch is consumed here and never
        // reaches a view.
        if (mCapturing || mFlashAnimRunning) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a capture. When adding with pages, it asks through the add
        // dialog instead of leaving.
        if (mCapturing) {
            return;
        }
        if(dealData.getList().size() > 0 && dealData.getDealType() == ScannerDealDTO.DealType.ADD_PHOTO){
            showAddDialog();
        }else {
            finish();
        }
    }


    @Override
    public void onPreview(byte[] data, int width, int height) {
        //解析每一帧图像和自动拍摄
        if (mFrameManager == null) {
            // FrameManager is built once, with the first frame's size and the camera view.
            mFrameManager = new FrameManager(width, height, mCameraView);
        }
        // A frame is taken only when detection is enabled and no earlier frame is still being
        // analysed, so frames do not pile up in the crop queue.
        if ((!mDetecting) && mDetectEnabled) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            if (mPreviewData == null) {
                // A YUV 4:2:0 frame has width * height * 3 / 2 bytes; for example 1920 x 1080
                // gives 3,110,400. The buffer is allocated for the first frame and then reused.
                mPreviewData = new byte[width * height * 3 / 2];
            }
            // The frame is copied so that the crop thread has its own bytes while the camera
            // delivers later frames.
            System.arraycopy(data, 0, mPreviewData, 0, width * height * 3 / 2);
            if (mCropHandler != null) {
                // mDetecting is set before posting, so the following frames are skipped until
                // run() clears it.
                mDetecting = true;
                mCropHandler.post(this);
            }
        }
    }

    @Override
    public void run() {
        //解析每一帧图像和自动拍摄的线程
        mDetecting = true;
        long time = System.currentTimeMillis();
        // Runs on the crop thread, using the copied frame and the size saved in onPreview.
        int[] border = mScannerSdk.detectBorderYuv(mSdkContextId, mPreviewData, 7, mPreviewWidth, mPreviewHeight);

        Log.d("pengzhe","arraycopy time" + (System.currentTimeMillis() - time));
        Log.d("pengzhe", "" + Arrays.toString(border));
        // No border resets the state, the stable timer and the drawn frame.
        if (border == null || border.length <= 0) {
            mBorderState = 0;
            mStableStartTime = 0;
            mFrameManager.resetFrame();
        } else {
            // The first eight values are copied as four x,y corner pairs.
            int[] point = new int[8];
            for (int i = 0; i < 8; i++) {
                point[i] = border[i];
            }
            Log.d("fox_first", "" + Arrays.toString(point));

            // a frame is only usable when none of its corner coordinates is zero
            boolean valid = true;
            for (int i = 0; i < 8; i++) {
                if (point[i] == 0) {
                    valid = false;
                    break;
                }
            }

            if (valid) {
                int oldBorderState = mBorderState;
                // FrameManager returns the new state. 1 marks a stable frame, and the other values
                // choose the frame colour and the tip in onRender.
                mBorderState = mFrameManager.addFrame(point, null, false, this);

                // With shake handling on, a border within 500 ms (mMinIntervalMs) of
                // mLastBorderTime is forced to -4. onRender turns -4 into the try_to_find_document
                // tip, and it also resets the stable timer below.
                if (mShakeEnabled) {
                    if (System.currentTimeMillis() - mLastBorderTime <= mMinIntervalMs) {
                        mBorderState = -4;
                    }
                }
                // The animation starts when a border appears after a frame that had none.
                if (oldBorderState == 0) {
                    mFrameManager.makeSureAnim();
                }
                // The timer starts at the first state 1 and resets on any other state, so the 1000
                // ms must be continuous. Example: state 1 at 0 ms, state 1 at 600 ms and state -4
                // at 700 ms put the timer back to 0.
                if (mBorderState == 1) {
                    if (mStableStartTime == 0) {
                        mStableStartTime = System.currentTimeMillis();
                    }
                } else {
                    mStableStartTime = 0;
                }
            } else {
                mBorderState = 0;
                mStableStartTime = 0;
                mFrameManager.resetFrame();
            }
        }
        // Redraws the preview overlay, which calls onRender with the new state.
        mCameraView.requestRender();

        // Auto capture needs auto photo on, a stable border for at least 1000 ms, and at least
        // 2000 ms since the last auto capture. Example: with the border stable since 0 ms and a
        // frame at 1200 ms, a last capture at -3000 ms fires, while a last capture at -500 ms
        // waits.
        if (mAutoPhoto && mStableStartTime != 0 && System.currentTimeMillis() - mStableStartTime >= 1000
                && System.currentTimeMillis() - mLastAutoFocusTime >= 2000) {
            if (!mCapturing) {
                if(mMultiPhoto){
                    captureHelper.onCapture();
                }
                //自动拍摄 1s后自动拍摄
                mLastAutoFocusTime = System.currentTimeMillis();
                // Both flags stay true while autofocus runs, so no new frames are analysed and no
                // manual capture starts. If autofocus throws, both flags are cleared and detection
                // resumes.
                mCapturing = true;
                mDetecting = true;
                try {
                    mCameraView.mCamera.autoFocus(new AutoCaptureFocusCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    mCapturing = false;
                    mDetecting = false;
                }
            }
        } else {
            // Any frame that does not start a capture clears mDetecting, which lets onPreview post
            // the next frame.
            mDetecting = false;
        }
    }

    @Override
    public void onRender(Canvas canvas) {
        Log.e("render", "OnRender");
        // State 0 draws nothing and shows no tip.
        if (mBorderState == 0) {
            return;
        }
        // Without auto crop, no frame is drawn and the method returns before the tip code.
        if (!mAutoCrop) {
            mFramePath.reset();
            canvas.save();
            canvas.clipPath(mFramePath, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.restore();
            return;
        } else {
            final int saveCount = canvas.save();
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // The preview buffer is landscape and the canvas is portrait. The canvas is turned 90
            // degrees about (w/2, w/2) and scaled, so preview x maps to screen y by h /
            // previewWidth, and preview y maps, mirrored, to screen x by w / previewHeight.
            // Example: a 1080 x 2340 canvas and a 1920 x 1080 preview give s1 1.21875 and scale 1,
            // and preview point (960, 0) lands at screen (1080, 1170).
            float scale = (float) w / mPreviewHeight;
            final float s1 = (float) h / mPreviewWidth;
            final float cx = (float) w / 2.0f;
            canvas.rotate(90, cx, cx);
            canvas.scale(s1, scale);

            Log.d("in:2", "scale:" + scale
                    + "w:" + w + ",h:" + h);
            mFramePath.reset();
            // The corners come from FrameManager and are closed into a quadrilateral.
            float[] points = mFrameManager.getFrame();
            mFramePath.moveTo(points[0], points[1]);
            mFramePath.lineTo(points[2], points[3]);
            mFramePath.lineTo(points[4], points[5]);
            mFramePath.lineTo(points[6], points[7]);
            mFramePath.close();
            canvas.save();
            canvas.clipPath(mFramePath, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.restore();
            // The outline is blue for the stable state 1 and red for any other state.
            if ((1 == mBorderState)) {
                mLinePaint.setColor(0xFF007FFF);
            } else {
                mLinePaint.setColor(0xFFFF0000);
            }
            mLinePaint.setAntiAlias(true);
            canvas.drawLine(points[0], points[1], points[2], points[3], mLinePaint);
            canvas.drawLine(points[2], points[3], points[4], points[5], mLinePaint);
            canvas.drawLine(points[4], points[5], points[6], points[7], mLinePaint);
            canvas.drawLine(points[6], points[7], points[0], points[1], mLinePaint);

            // restoreToCount undoes the rotate and scale, so the next pass starts from an
            // untransformed canvas.
            canvas.restoreToCount(saveCount);
        }
        String text = null;
        // Only states -1, -3, -4 and -10 have tips.
        if (mBorderState == -1) {
            text = getString(StringResourceIds.msg_too_small);
        } else if (mBorderState == -3) {
            text = getString(StringResourceIds.msg_less_corner);
        } else if (mBorderState == -4) {
            text = getString(StringResourceIds.try_to_find_document);
        } else if (mBorderState == -10) {
            text = getString(StringResourceIds.msg_less_shake);
        }

        // Tips appear at most once every 2500 ms (mToastIntervalMs), and not while pauseTips holds
        // them back.
        if (text != null && mTipsEnabled) {
            long time = System.currentTimeMillis();
            if ((time - mLastToastTime) < mToastIntervalMs) {
                return;
            }
            mLastToastTime = time;
            ScanImageHelper.showToast(mRotateToast, mUiRotation, text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the camera with this activity as its callback.
        mCameraView.start(this);

        if (mCameraView.mPreviewSize != null) {
            mPreviewWidth = mCameraView.mPreviewSize.width;
            mPreviewHeight = mCameraView.mPreviewSize.height;
        }
        if (mResumed) {
            mCameraView.setResumeCamera(mCameraView);
        }
        mResumed = true;
        // The torch is switched back on here because onPause turns it off.
        if ("torch".equals(mLightMode)) {
            mCameraView.setLightMode("torch");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped. In torch mode the light is set to off, while mLightMode keeps
        // "torch" for the next resume.
        mCameraView.stop();
        if ("torch".equals(mLightMode)) {
            mCameraView.setLightMode("off");
        }
        cameraSetting.setIsAutoCrop(mAutoCrop);
        // A hidden multi-photo label means a replace screen, whose forced false must not overwrite
        // the stored choice.
        if(findViewById(ViewIds2.tv_scanner_multi).getVisibility() == View.VISIBLE){
            cameraSetting.setIsMultiPhoto(mMultiPhoto);
        }
        cameraSetting.setIsAutoPhoto(mAutoPhoto);
        cameraSetting.setLightMode(mLightMode);

        // All settings are saved to the database on every pause.
        ScannerDbHelper.saveCameraSetting(cameraSetting);
    }

    @Override
    public void onDestroy() {
        // Quits the crop thread's looper, and any frames still queued there are dropped.
        if (mCropHandler != null) {
            mCropHandler.getLooper().quit();
        }
        if (mSensorHelper != null) {
            mSensorHelper.stop();
        }
        // The scanner SDK context is released only if an SDK instance was assigned.
        if (mScannerSdk != null) {
            mScannerSdk.destroyContext(mSdkContextId);
        }
        super.onDestroy();
    }

    /**
     * Runs on the crop thread for plain messages sent to mCropHandler; runnables posted there,
     * such as run(), bypass it. It forwards the message's what value to the UI thread as the
     * result of a 0x100 message.
     */
    public class CropThreadCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = 0x100;
            message.obj = msg.what;
            mUIHandler.sendMessage(message);
            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_cloud_scanner_document;
    }

    @Override
    public void onOpenSuccess() {
        mZoomSlideBar.setZoomMax(mCameraView.getMaxZoom(mCameraView.mCamera));
        mCameraView.setZoomChangeListener((zoomValue, stopped, camera) -> {
            mZoomSlideBar.setVisibility(View.VISIBLE);
            mZoomSlideBar.setZoomValue(zoomValue);
        });
        mZoomSlideBar.setOnSliderChangeListener(new HorizontalZoomSlideBar.SliderChangeListener() {

            @Override
            public void onValueChanged(float value) {
                mCameraView.setZoom(mCameraView.mCamera, (int) value);
            }

        });
    }



    /**
     * Static and holding only a WeakReference, so messages still queued do not keep a closed
     * activity alive. Each message is dropped once the activity has been collected.
     */
    public static class ActivityHandler extends android.os.Handler {

        public final WeakReference<ScannerReplaceActivity> activityRef;

        public ActivityHandler(ScannerReplaceActivity composeReplaceActivity) {
            this.activityRef = new WeakReference<>(composeReplaceActivity);
        }

        @Override
        public void handleMessage(Message message) {
            if (activityRef.get() == null) return;
            switch (message.what) {
                // Opens the single-page crop screen with the current dealData.
                case 0x103:
                    Intent intent2 = new Intent(activityRef.get(), SingleCropActivity.class);
                    intent2.putExtra("data", activityRef.get().dealData);
                    activityRef.get().startActivity(intent2);
                    break;
                // Runs only while the camera is still open and clears both flags first. A
                // replacement then opens the crop screen, while an added page joins the list
                // before the sort screen opens.
                case 0x101:
                    //拍摄完成 不进行多次拍摄
                    if (activityRef.get().mCameraView.mCamera != null) {
                        ScannerReplaceActivity.setCapturing(activityRef.get(), false);
                        ScannerReplaceActivity.setDetecting(activityRef.get(), false);
                        if (activityRef.get().dealData.getDealType() == ScannerDealDTO.DealType.REPLACE_PHOTO) {
                            Intent intent = new Intent(activityRef.get(), SingleCropActivity.class);
                            intent.putExtra("data", activityRef.get().dealData);
                            activityRef.get().startActivity(intent);
                        } else {
                            activityRef.get().dealData.addBitmapBean(activityRef.get().dealData.getBean());
                            ScannerSortOperationActivity.startSortOperation(activityRef.get(), activityRef.get().dealData);
                        }
                    }
                    break;
                // Multi-photo result: hands the bean to ProcessBeanTask on the executor, clears
                // both flags so shooting can go on, and refreshes the page counter.
                case 0x102:
                    if (activityRef.get().mCameraView.mCamera != null) {
                        activityRef.get().executor.execute(new ProcessBeanTask(activityRef.get(), activityRef.get().dealData.getBean()));
                        ScannerReplaceActivity.setCapturing(activityRef.get(), false);
                        ScannerReplaceActivity.setDetecting(activityRef.get(), false);
                        activityRef.get().updateDocPanel();

                    }
                    break;
                // Result 0 enables detection; any other value shows an error toast and leaves
                // detection off.
                case 0x100:
                    int result = (int) message.obj;
                    if (result != 0) {
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                        ScannerReplaceActivity.setDetectEnabled(activityRef.get(), false);
                    } else {
                        ScannerReplaceActivity.setDetectEnabled(activityRef.get(), true);
                    }
                    break;
                // Starts the flying-thumbnail animation with the decoded preview bitmap.
                case 0x301:
                    Bitmap bitmap = (Bitmap) message.obj;
                    activityRef.get().showFlashAnim(bitmap);
                    break;
                // Ends the animation: hides the flying view, shows the bitmap as the thumbnail,
                // and clears mFlashAnimRunning so dispatchTouchEvent stops blocking for it.
                case 0x201:
                    Bitmap bmp = (Bitmap) message.obj;
                    activityRef.get().mFlashAnimView.setVisibility(View.GONE);
                    activityRef.get().galleryThumb.setImageBitmap(bmp);
                    ScannerReplaceActivity.setFlashAnimRunning(activityRef.get(), false);
                    break;
            }
            super.handleMessage(message);
        }
    }


    /**
     * These static setters let ActivityHandler change the flags, and each returns the value it
     * set.
     */
    public static boolean setDetectEnabled(ScannerReplaceActivity activity, boolean detectEnabled) {
        activity.mDetectEnabled = detectEnabled;
        return detectEnabled;
    }

    public static boolean setCapturing(ScannerReplaceActivity activity, boolean capturing) {
        activity.mCapturing = capturing;
        return capturing;
    }

    public static boolean setDetecting(ScannerReplaceActivity activity, boolean detecting) {
        activity.mDetecting = detecting;
        return detecting;
    }

    private void showFlashAnim(Bitmap bitmap) {
        Log.v("Paak", "showFlashAnim:" + bitmap.isRecycled());
        mFlashAnimRunning = true;
        Matrix matrix = new Matrix();
        // The small bitmap is turned by the camera rotation only, not by the device orientation.
        matrix.postRotate(mCameraView.getmRotation());
        final Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when createBitmap returned a new bitmap, so the bitmap that
        // is shown is not recycled here.
        if (!bitmap.equals(newBitmap)) {
            bitmap.recycle();
        }

        mFlashAnimView.clearAnimation();
        mFlashAnimView.setVisibility(View.VISIBLE);
        mFlashAnimView.setImageBitmap(newBitmap);

        int parentW = mCameraView.getWidth();
        int parentH = mCameraView.getHeight();
        int[] parentWh = new int[2];
        mCameraView.getLocationOnScreen(parentWh);
        int toViewW = galleryThumb.getWidth();
        int toViewH = galleryThumb.getHeight();

        int[] loc1 = new int[2];
        galleryThumb.getLocationOnScreen(loc1);

        // The view shrinks from the camera view's size to the thumbnail's size while its centre
        // moves onto the thumbnail's centre. Example: a 1080 x 2340 camera view at (0, 0) and a
        // 120 x 120 thumbnail at (60, 2100) give scaleX 0.111, translationX 60 + 60 - 540 = -420
        // and translationY 2100 + 60 - 1170 = 990.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFlashAnimView, "scaleX", 1, toViewW / (float) parentW);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFlashAnimView, "scaleY", 1, toViewH / (float) parentH);
        ObjectAnimator transX = ObjectAnimator.ofFloat(mFlashAnimView, "translationX", 0, loc1[0] + toViewW / 2f - parentWh[0] - parentW / 2f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(mFlashAnimView, "translationY", 0, loc1[1] + toViewH / 2f - parentWh[1] - parentH / 2f);
        // 创建动画集合
        AnimatorSet as = new AnimatorSet();
        // 设置动画播放
        as.play(scaleX).with(scaleY).with(transX).with(transY);
        // 设置动画播放时间
        as.setDuration(500);
        // 开启动画
        as.start();

        long start = System.currentTimeMillis();
        // RotateBitmapTask receives the rotated bitmap and the start time and runs on the
        // executor.
        executor.execute(new RotateBitmapTask(this, newBitmap, start));
    }


    public static boolean setFlashAnimRunning(ScannerReplaceActivity activity, boolean flashAnimRunning) {
        activity.mFlashAnimRunning = flashAnimRunning;
        return flashAnimRunning;
    }

    private BitmapBean importGalleryPhoto(String path) {
        Log.v(getClass().getName(), "dealGalleryImport:" + path);
        // A non-numeric task id makes parseLong throw, which ends the import chain in onError.
        long dealTaskId = Long.parseLong(dealData.getTask().getLocal_id());

        //保存文件
        String mainPath = ScanImageHelper.ensureTaskDirs(dealTaskId);
        // The id is the current millisecond count with a random 0 to 999998 appended as text.
        String time = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(999999);
        String originPath = mainPath + "/origin/" + time + ".jpg";
        String trimPath = mainPath + "/trim/" + time + ".jpg";
        String enhancePath = mainPath + "/enhance/" + time + ".jpg";
        // The full image is decoded. A file that cannot be decoded yields null here, the steps
        // below then throw, and the chain ends in onError.
        Bitmap orignBitmap = BitmapFactory.decodeFile(path);

        // Origin and trim are saved with 100 as the last argument, and enhance with 80.
        ScanImageHelper.saveThumbnail(orignBitmap, originPath, 100);
        ScanImageHelper.saveThumbnail(orignBitmap, trimPath, 100);
        ScanImageHelper.saveThumbnail(orignBitmap, enhancePath, 80);
        orignBitmap.recycle();

        BitmapBean bean = new BitmapBean();
        bean.setLocalId(time);
        bean.setTaskId(String.valueOf(dealTaskId));
        // Source "1", type 0 and update type 1 mark a new gallery page. The bean is added to the
        // list in onNext, not here.
        bean.setSource("1");
        bean.setOriginPath(originPath);
        bean.setTrimPath(trimPath);
        bean.setEnhancePath(enhancePath);
        bean.setName(time);
        bean.setCrop(mAutoCrop);
        bean.setType(0);
        bean.setUpdate_type(1);
        bean.setPic_size(ScanImageHelper.getFileLength(enhancePath));
        return bean;
    }

    private BitmapBean replaceGalleryPhoto(String path) {
        //保存文件
        long dealTaskId = Long.parseLong(dealData.getTask().getLocal_id());
        String mainPath = ScanImageHelper.ensureTaskDirs(dealTaskId);
        // File names use the bean id, so a replacement overwrites only that page's three files.
        String originPath = mainPath + "/origin/" + dealData.getBean().getLocalId() + ".jpg";
        String trimPath = mainPath + "/trim/" + dealData.getBean().getLocalId() + ".jpg";
        String enhancePath = mainPath + "/enhance/" + dealData.getBean().getLocalId() + ".jpg";
        Bitmap orignBitmap = BitmapFactory.decodeFile(path);

        ScanImageHelper.saveThumbnail(orignBitmap, originPath, 100);
        ScanImageHelper.saveThumbnail(orignBitmap, trimPath, 100);
        ScanImageHelper.saveThumbnail(orignBitmap, enhancePath, 80);
        orignBitmap.recycle();

        // Only the paths, source, size, crop bounds and update type (now 2) change; the id and the
        // task stay the same.
        dealData.getBean().setOriginPath(originPath);
        dealData.getBean().setTrimPath(trimPath);
        dealData.getBean().setSource("1");
        dealData.getBean().setEnhancePath(enhancePath);
        dealData.getBean().setPic_size(ScanImageHelper.getFileLength(enhancePath));
        dealData.getBean().setViewCropBounds(null);
        dealData.getBean().setUpdate_type(2);
        return dealData.getBean();
    }

    public final void updateDocPanel(){
        // Switches the bottom area to counter mode and shows the current number of pages.
        docCountText.setVisibility(View.VISIBLE);
        docCountText.setText(String.valueOf(dealData.getList().size()));
        findViewById(ViewIds2.cl_bottom_doc).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.ll_bottom_doc).setVisibility(View.GONE);

        // At exactly the maximum, the limit toast shows and the shutter stops responding; below
        // it, the shutter is attached again.
        if (dealData.getList().size() == dealData.getMaxAddCount()) {
            findViewById(ViewIds2.tv_toast).setVisibility(View.VISIBLE);
            (findViewById(ViewIds2.take_photo_id)).setOnClickListener(null);
            //不能拍摄
        } else {
            findViewById(ViewIds2.tv_toast).setVisibility(View.GONE);
            (findViewById(ViewIds2.take_photo_id)).setOnClickListener(this);
        }
    }

    private Boolean shutdownExecutor(String param) {
        try {
            // shutdownNow interrupts running tasks and drops queued ones. The wait lasts up to 10
            // seconds and returns whether all tasks stopped, and any exception gives false.
            executor.shutdownNow();
            Boolean isShutdown = executor.awaitTermination(10000, TimeUnit.MILLISECONDS);
            return isShutdown;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void openSortScreen(){
        // The shutdown and the wait run on the io scheduler so the UI thread is not blocked. The
        // progress dialog covers the wait, and the sort screen opens on completion; onStart makes
        // a new executor when the activity comes back.
        Observable observable = Observable.just("");
        observable.subscribeOn(IoScheduler.io())
                .map((param) -> shutdownExecutor((String) param))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDialog.showProgressDialog(getString(StringResourceIds.cls_processing));
                    }

                    @Override
                    public void onNext(Object o) {
                        //这里接收的返回值为上段程序返回值
                        Boolean isShutdown = (Boolean) o;

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        progressDialog.hiddenProgressDialog();
                        ScannerSortOperationActivity.startSortOperation(ScannerReplaceActivity.this, dealData);
                    }
                });
    }

    public final void cropGalleryImage(ArrayList<String> list) {
        // Only the first selected path is used. The replaced bean is written on io, and the crop
        // screen then opens on the main thread with the updated dealData.
        progressDialog.showProgressDialog(getString(StringResourceIds.loading));
        Observable observable = Observable.just(list.get(0));
        observable.subscribeOn(IoScheduler.io())
                .map((path) -> replaceGalleryPhoto((String)path))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        BitmapBean bean = (BitmapBean) o;
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.hiddenProgressDialog();
                        ToastUtil.toastCenterCloudScanMsg("图片添加失败！");
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.hiddenProgressDialog();
                        Intent i = new Intent(ScannerReplaceActivity.this, SingleCropActivity.class);
                        i.putExtra("data", dealData);
                        startActivity(i);
                    }
                });
    }

    public final void importGalleryImages(ArrayList<String> list) {
        // Each path is imported on io in list order and added to dealData on the main thread in
        // onNext. The first failure hides the dialog, shows an error toast and closes the screen;
        // when all paths succeed, the sort screen opens.
        progressDialog.showProgressDialog(getString(StringResourceIds.loading));
        Observable observable = Observable.fromIterable(list);
        observable.subscribeOn(IoScheduler.io())//被观察者被分配到io线程处理
                .map((path) -> importGalleryPhoto((String) path))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        //这里接收的返回值为上段程序返回值
                        BitmapBean bean = (BitmapBean) o;
                        dealData.addBitmapBean(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.hiddenProgressDialog();
                        ToastUtil.toastCenterCloudScanMsg("图片添加失败！");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.hiddenProgressDialog();
                        openSortScreen();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClick passes to the picker. An empty or missing selection
        // does nothing, and the deal type chooses between import and replacement.
        if (requestCode == 1) {
            ArrayList<String> selectList = (ArrayList<String>) ImageSelectorHelp.getSelectImageList(data);
            if (selectList != null && selectList.size() > 0) {
                switch (dealData.getDealType()) {
                    case ADD_PHOTO:  //选择导入
                        importGalleryImages(selectList);
                        break;
                    case REPLACE_PHOTO: //替换
                        cropGalleryImage(selectList);
                        break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any pool that is shut down is replaced, even one still finishing tasks.
        if(executor.isShutdown()){
            executor = Executors.newCachedThreadPool();
        }
    }

    @Override
    public void onStop() {
        // Shuts the pool down when leaving the screen, which interrupts any decoding or saving
        // still running.
        if (null != executor && !executor.isTerminated()) {
            executor.shutdownNow();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled on key down and consumed, so onBackPressed's checks apply and
        // the superclass does not handle the key again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
