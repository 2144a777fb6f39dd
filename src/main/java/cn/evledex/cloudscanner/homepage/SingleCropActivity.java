/*
 * Lets the user drag four crop corners over one scanned page, rotate it in 90-degree steps and
 * switch between detected and full-image framing, then trims it with ScannerSDK and opens the
 * enhance screen. initData copies the page's three images into a per-task crop_temp folder. The
 * first call to openImage only starts SDK setup; the 256 message that reports success calls it
 * again to load the picture. loadCropImage decodes a subsampled bitmap and then either runs
 * BorderDetectTask or reuses the bean's saved bounds. The click handlers, CornerChangeListener and
 * both tasks share the corner arrays, scale and rotation; when TrimTask succeeds it sends 514,
 * which starts SingleEnhanceActivity for result 272.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.imagescanner.imageprocessdemo.Utils;

import com.pelrofen.scanner.ScannerSDK;
import com.pelrofen.view.ImageEditView;
import com.pelrofen.view.MagnifierView;
import com.pelrofen.view.RotateBitmap;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.BackgroundTask;
import unnamed.CheckBoxDialog;
import unnamed.DimenResourceIds;
import unnamed.DrawableRes;
import unnamed.DrawableResourceIds;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.ScanImageHelper;
import unnamed.ScannerUploader;
import unnamed.SdkInitRunnable;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

/**
 * 裁切界面
 */
public class SingleCropActivity extends BaseActivity2 implements View.OnClickListener{

    /**
     * Handler on the "crop" HandlerThread that openImage creates; MessageForwarder turns each
     * message it gets into a 256 message for uiHandler. onDestroy quits its looper.
     */
    public Handler cropHandler;
    /**
     * Receives 256 (the SDK setup result) and 514 (trim finished), and holds the activity only
     * through a weak reference.
     */
    public CropHandler uiHandler;

    public ImageEditView imageEditView;


    public RelativeLayout scanLayout;
    public ImageView scanLineView;
    public MagnifierView magnifierView;

    public TextView titleView;

    /**
     * Subsampled decode of the page made by loadCropImage; applyRotation builds each rotated view
     * from it, and onDestroy recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Decoded bitmap width divided by raw image width, e.g. 1000 / 4000 = 0.25. It is passed to
     * the edit view with every region so the view can relate raw-pixel corners to the smaller
     * bitmap.
     */
    public float scale = 1.0f;

    /**
     * Only the 256 message sets it; it chooses between openImage's setup branch and its load
     * branch.
     */
    public boolean initialized;//初始化了

    /**
     * Time of the last accepted click, used by onClick's 600 ms debounce.
     */
    public long lastClickTime;
    /**
     * Current crop corners as four x,y pairs. TrimTask trims with it and formats it into the
     * bean's saved bounds.
     */
    public int[] cropRegion = new int[8];
    /**
     * Corners from border detection or from the bean's saved bounds; the frame toggle restores
     * them when it leaves full-image mode.
     */
    public int[] initialBounds = new int[8];
    /**
     * Corners returned by detectBorder before clamping; cleared at the start of each detection.
     */
    public int[] detectedBounds;
    /**
     * Float copy of the corners, kept in step with cropRegion and passed to setRegion.
     */
    public float[] regionFloats = new float[8];
    /**
     * Set by any rotation, frame toggle or corner drag; onBackPressed then asks for confirmation
     * instead of closing at once.
     */
    public boolean edited = false;
    /**
     * True while the full-image region is selected, so the next frame tap restores initialBounds.
     */
    public boolean autoFrame = false;

    public ScannerSDK scannerSdk;
    /**
     * Scanner context checked by isCanTrim and destroyed in onDestroy; the background tasks open
     * their own per-thread contexts instead.
     */
    public int sdkContext;

    /**
     * Accumulated turn in degrees, always a multiple of 90; right turns add 90 without wrapping,
     * so the value can pass 360.
     */
    public int rotation = 0;

    /**
     * Last dialog built by onBackPressed. It is dismissed before a new one is built and relaid out
     * on configuration change.
     */
    public CheckBoxDialog dialog;

    /**
     * Carries the page bean, its list, the deal type and task data; it travels between screens
     * under the "data" key.
     */
    public ScannerDealDTO dealDto;


    /**
     * Reads only the file header and returns the raw size as {width, height}. It returns null when
     * the decoder cannot read the size, and toClampedRegion then returns null too.
     */
    public static int[] getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            Log.d("SingleCropActivity", "getImageBound error " + path);
            return null;
        }

        return new int[] { options.outWidth, options.outHeight };
    }

    /**
     * Loads the page into the edit view and the magnifier at roughly view size, then sets the crop
     * region. It does nothing when the file or the edit view has no size, so it must run after
     * layout; openImage ensures this by posting it.
     */
    public final void loadCropImage(String path) {
        Utils.rotatePicSave(path,true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        Log.d("SingleCropActivity", "bitmapWidth=" + bitmapWidth + " bitmapHeight=" + bitmapHeight);
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            int imageEditWidth = imageEditView.getWidth();
            int imageEditHeight = imageEditView.getHeight();
            if (imageEditWidth > 0 && imageEditHeight > 0) {
                // The smaller fit ratio picks the sample size. A 4000x3000 image in a 1000x1500
                // view gives ratios 0.25 and 0.5, so inSampleSize is 4 and the bitmap is 1000x750.
                float wRatio = (1.0f * imageEditWidth) / bitmapWidth;
                float hRatio = (1.0f * imageEditHeight) / bitmapHeight;

                // Decode bitmap with inSampleSize set
                options.inSampleSize = (int) (1.0f / Math.min(wRatio, hRatio));
                // An image smaller than the view gives a ratio above 1, so 1/ratio truncates to 0;
                // this resets it to full size.
                if (options.inSampleSize == 0) {
                    options.inSampleSize = 1;
                }

                Log.d("inSampleSize:",options.inSampleSize + "");
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);


                // Taken from the real decoded width because the decoder rounds inSampleSize down
                // to a power of two. A requested 3 decodes at 2, so scale is 0.5, not 1/3.
                scale = bitmap.getWidth() * 1.0f / bitmapWidth;
                Log.i("testBitmap","压缩后图片的大小" + (bitmap.getByteCount()/1024/1024) + "M" +
                        "宽度为" + ((bitmap.getWidth())) + "高度为" + (bitmap.getHeight() )
                        + "mScale：" + scale);


                // Raw size, not decoded size, because the corners are kept in raw-image pixels.
                int[] bounds = new int[] { bitmapWidth, bitmapHeight };
                imageEditView.setRawImageBounds(bounds);
                imageEditView.loadDrawBitmap(bitmap);
                RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                sourceBitmap = bitmap;

                //此时保存的是缩放比例过后的图片 所以imageEditView.getImageMatrix() bitmapRect=缩放后的图的坐标映射
                imageEditView.getImageMatrix().mapRect(bitmapRect);

                Bitmap done = BitmapFactory.decodeResource(getResources(), DrawableResourceIds.cls_ic_done);
                float magRadius = getResources().getDimension(DimenResourceIds.cls_magnifier_radius);
                float bottomHeight = getResources().getDimension(DimenResourceIds.cls_dock_bar_height);
                // The magnifier gets the decoded bitmap and its on-screen rectangle, so it can
                // show a zoomed patch under the touch point.
                magnifierView.setImage(bitmap, bitmapRect, magRadius, bottomHeight, done);


                // A page never cropped has no saved bounds and gets border detection; a page
                // cropped before reopens with its stored corners.
                if(TextUtils.isEmpty(dealDto.getBean().getViewCropBounds())){
                    BorderDetectTask task = new BorderDetectTask(SingleCropActivity.this);
                    task.imagePath = path;
                    task.execute();
                }else {
                    // The saved bounds are a string parsed into eight ints, and each array gets
                    // its own parsed copy.
                    cropRegion = ListUtils.toIntArray(dealDto.getBean().getViewCropBounds());
                    initialBounds = ListUtils.toIntArray(dealDto.getBean().getViewCropBounds());
                    float[] region = toClampedRegion(bounds, initialBounds);
                    imageEditView.setRegion(region, scale);

                    imageEditView.setRegionVisibility(true);
                    autoFrame = false;

                    // regionFloats and cropRegion take the saved values as stored, and setRegion
                    // passes them to the view again.
                    if (this.initialBounds != null) {//如果初始化的边界点存在
                        for (int i = 0; i < this.initialBounds.length; ++i) {
                            regionFloats[i] = this.initialBounds[i];
                            cropRegion[i] = this.initialBounds[i];
                        }

                        imageEditView.setRegion(regionFloats, scale);
                    }

                    // The label names what the frame button does next: with autoFrame false, a tap
                    // selects the full image.
                    TextView tv_crop_frame = findViewById(ViewIds2.tv_scanner_frame);
                    tv_crop_frame.setText(StringResourceIds.all_frame);

                    ImageView iv_crop_frame = findViewById(ViewIds2.iv_scanner_frame);
                    iv_crop_frame.setImageResource(DrawableRes.cls_icon_image_crop_frame_all);
                }



            }
        } else {
            Log.d("SingleCropActivity", "bitmapWidth=" + bitmapWidth + " bitmapHeight=" + bitmapHeight);
        }
    }

    /**
     * Runs in two passes. While the SDK is not ready, it builds uiHandler, the "crop"
     * HandlerThread with its forwarding callback and an SdkInitRunnable thread, and ignores the
     * path. Once initialized, it checks the file, shows sourceBitmap with the bean's rotation and
     * queues loadCropImage.
     */
    public final void openImage(String imageFilePath){
        if(!initialized){
            uiHandler = new CropHandler(this);
            HandlerThread initHandlerThread = new HandlerThread("crop");
            initHandlerThread.start();
            cropHandler = new Handler(initHandlerThread.getLooper(), new MessageForwarder());
            Thread sdkInitThread = new Thread(new SdkInitRunnable(this));
            sdkInitThread.start();
        }else{
            if (TextUtils.isEmpty(imageFilePath)) {
                Log.d("SingleCropActivity", "imageFilePath is empty");
                return;
            }

            File file = new File(imageFilePath);
            if (!file.exists()) {
                Log.d("SingleCropActivity", "imageFilePath is not exist");
                return;
            }
            RotateBitmap rotateBitmap = new RotateBitmap(sourceBitmap, dealDto.getBean().getRotate());
            imageEditView.rotate(rotateBitmap, true);

            // Posting to the view waits for its layout pass, so loadCropImage sees a non-zero view
            // width and height.
            imageEditView.post(() -> SingleCropActivity.this.loadCropImage(imageFilePath));
        }
    }

    /**
     * Restores the DTO saved by onSaveInstanceState, or takes it from the launching intent and
     * works on copies of its images. A missing DTO or bean throws, and a task id that is not a
     * number makes Long.parseLong throw.
     */
    @Override
    public void initData() {
        if(savedState != null){
            dealDto = (ScannerDealDTO) savedState.getSerializable("data");
        }else{
            dealDto  = (ScannerDealDTO) getIntent().getSerializableExtra("data");
            if(dealDto == null || dealDto.getBean() == null){
                throw  new RuntimeException("参数不合法");
            }
            String taskId = dealDto.getBean().getTaskId();
            long id = Long.parseLong(taskId);
            //复制图片
            String dirPath = AppConstants.SCANNER_DIR + id + "/crop_temp";
            String originDirPath = dirPath +"/origin/";
            String trimDirPath   = dirPath +"/trim/";
            String enhanceDirPath= dirPath +"/enhance/";

            ScanImageHelper.ensureDir(originDirPath);
            ScanImageHelper.ensureDir(trimDirPath);
            ScanImageHelper.ensureDir(enhanceDirPath);

            String originPath = originDirPath + dealDto.getBean().getLocalId()   +".jpg";
            String trimPath   = trimDirPath + dealDto.getBean().getLocalId()     +".jpg";
            String enhancePath= enhanceDirPath + dealDto.getBean().getLocalId()  +".jpg";

            ScanImageHelper.copyFile(new File(dealDto.getBean().getOriginPath()),originPath);
            ScanImageHelper.copyFile(new File(dealDto.getBean().getTrimPath()),trimPath);
            ScanImageHelper.copyFile(new File(dealDto.getBean().getEnhancePath()),enhancePath);

            // Repointing the bean means TrimTask's rewrites of the origin and trim files land on
            // these copies, not on the page's own files.
            dealDto.getBean().setOriginPath(originPath);
            dealDto.getBean().setTrimPath(trimPath);
            dealDto.getBean().setEnhancePath(enhancePath);


        }
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_scanner_crop;
    }

    /**
     * Wires the views: the crop region stays hidden until loadCropImage or BorderDetectTask sets
     * one, and corner events go to CornerChangeListener.
     */
    @Override
    public void preInit() {
        ScannerUploader.getInstance().stopUpload();

        findViewById(ViewIds2.ivRightMore).setVisibility(View.GONE);

        titleView = findViewById(ViewIds2.tvTitle);
        titleView.setText("裁切");



        scanLayout = (RelativeLayout) this.findViewById(ViewIds2.ocr_scan_rel);
        scanLineView = (ImageView) this.findViewById(ViewIds2.ocr_scan_line);
        magnifierView = (MagnifierView) this.findViewById(ViewIds2.magnifier_view);

        imageEditView = (ImageEditView) this.findViewById(ViewIds2.iv_trim);
        imageEditView.setDrapPoint(DrawableResourceIds.cls_dragpoint);
        imageEditView.setRegionVisibility(false);
        imageEditView.setOnCornorChangeListener(new SingleCropActivity.CornerChangeListener());
        imageEditView.setOffset(getResources().getDimension(DimenResourceIds.cls_highlight_point_diameter));

        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        this.findViewById(ViewIds2.ll_rotate_right).setOnClickListener(this);
        this.findViewById(ViewIds2.ll_rotate_left).setOnClickListener(this);
        this.findViewById(ViewIds2.ll_frame).setOnClickListener(this);
        this.findViewById(ViewIds2.tv_crop_finish).setOnClickListener(this);
    }



    /**
     * Chooses by deal type and edit state whether to close at once or ask first. Ordinals 0 to 2
     * close a sort operation without edits, confirm discarding edits, or offer to drop the page
     * when it is not a sort operation. Ordinal 3 either closes or confirms discarding edits.
     */
    @Override
    public void onBackPressed() {
        if(dialog!= null){
            dialog.dismiss();
        }
        // branches by the ordinal of the deal type
        switch (dealDto.getDealType().ordinal()) {
            case 0:
            case 1:
            case 2:{
                if(dealDto.isSortOperation()){
                    if(!edited){
                        this.finish();
                        return;
                    }else{
                        dialog = new CheckBoxDialog(this);
                        dialog.title = "返回将不保存裁剪结果";
                        dialog.showCheckBox = false;
                        dialog.cancelText = "取消";
                        dialog.confirmText = "确认";
                        dialog.listener = new CheckBoxDialog.ButtonListener() {
                            @Override
                            public void onConfirm(boolean checkBoxState) {
                                finish();
                            }

                            @Override
                            public void onCancel(boolean checkBoxState) {}
                        };
                    }
                }else{
                    dialog = new CheckBoxDialog(this);
                    dialog.title = "是否确认放弃这张图片?";
                    dialog.showCheckBox = false;
                    dialog.cancelText = "取消";
                    dialog.confirmText = "放弃";
                    dialog.listener = new CheckBoxDialog.ButtonListener() {
                        @Override
                        public void onConfirm(boolean checkBoxState) {
                            // Removing the bean from the DTO list before the DTO is passed on
                            // means the next screen no longer sees this page.
                            dealDto.getList().remove(dealDto.getBean());

                            Intent intent = null;
                            // New tasks also get a name from their task type and go to the
                            // document screen; other deal types go to the replace screen.
                            if(dealDto.getDealType() == ScannerDealDTO.DealType.NEW_TASK){
                                dealDto.setTaskName(ListUtils.getTaskTypeName(dealDto.getTaskType()));
                                intent = new Intent(SingleCropActivity.this, ScannerDocumentActivity.class);
                            }else{
                                intent = new Intent(SingleCropActivity.this, ScannerReplaceActivity.class);
                            }
                            intent.putExtra("data",dealDto);
                            startActivity(intent);
                        }
                        @Override
                        public void onCancel(boolean checkBoxState) {}
                    };
                }
                break;
            }
            case 3:{
                if(!edited){
                    finish();
                    return;
                }else{
                    dialog = new CheckBoxDialog(this);
                    dialog.title = "返回将不保存裁剪结果";
                    dialog.showCheckBox = false;
                    dialog.cancelText = "取消";
                    dialog.confirmText = "确认";
                    dialog.listener = new CheckBoxDialog.ButtonListener() {
                        @Override
                        public void onConfirm(boolean checkBoxState) {
                            finish();
                        }
                        @Override
                        public void onCancel(boolean checkBoxState) {}
                    };
                }
                break;
            }
        }

        // Not cancelable, so only the dialog buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Ignores clicks within 600 ms of the last accepted one: with taps at 0, 500 and 700 ms, the
     * 500 ms tap is dropped and the 700 ms tap runs. The rotate and frame buttons mark the page
     * edited; finish trims only if the view reports a valid region.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == ViewIds2.ivBack) {
            onBackPressed();
        } else if (id == ViewIds2.ll_rotate_left) {
            // Wrapping 0 to 360 first makes a left turn from 0 give 270 rather than -90, so the
            // angle stays non-negative.
            if(rotation == 0){
                rotation = 360;
            }
            rotation -= 90;
            applyRotation();
            edited = true;
        } else if (id == ViewIds2.ll_rotate_right) {
            rotation += 90;
            applyRotation();
            edited = true;
        } else if (id == ViewIds2.ll_frame) {
            // The first tap selects the whole image and reads the view's region back into
            // cropRegion; the next tap restores the detected or saved corners.
            if(!autoFrame){
                this.imageEditView.setFullRegion(scale, null);
                this.cropRegion = this.imageEditView.getRegion(false);
                autoFrame = true;

                TextView tv_crop_frame = findViewById(ViewIds2.tv_scanner_frame);
                tv_crop_frame.setText(StringResourceIds.auto_frame);

                ImageView iv_crop_frame = findViewById(ViewIds2.iv_scanner_frame);
                iv_crop_frame.setImageResource(DrawableRes.cls_icon_image_crop_frame_auto);
            } else {
                autoFrame = false;
                if (this.initialBounds != null) {//如果初始化的边界点存在
                    for (int i = 0; i < this.initialBounds.length; ++i) {
                        regionFloats[i] = this.initialBounds[i];
                        cropRegion[i] = this.initialBounds[i];
                    }

                    imageEditView.setRegion(regionFloats, scale);
                }

                TextView tv_crop_frame = findViewById(ViewIds2.tv_scanner_frame);
                tv_crop_frame.setText(StringResourceIds.all_frame);

                ImageView iv_crop_frame = findViewById(ViewIds2.iv_scanner_frame);
                iv_crop_frame.setImageResource(DrawableRes.cls_icon_image_crop_frame_all);
            }
            edited = true;
        } else if (id == ViewIds2.tv_crop_finish) {//完成 执行切边算法
            // The check uses the activity's SDK context; an invalid region only shows a toast and
            // keeps the screen open.
            if(imageEditView.isCanTrim(sdkContext)){
                BitmapBean bean = dealDto.getBean();
                TrimTask task = new TrimTask(SingleCropActivity.this);
                task.bean = bean;
                task.execute();
            }else{
                ToastUtil.toastCloudScanMsg("切边区域不合法，请重新调整切边区域");
            }
        }
    }



    /**
     * Lets an open dialog relay out its window after a rotation or resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null && dialog.isShowing()) {
            dialog.adjustWindowLayout();
        }
    }


    @Override
    public void setupViews() {
        openImage(dealDto.getBean().getOriginPath());
    }


    /**
     * Request 272 is the enhance screen started by the 514 message. Its returned DTO replaces the
     * current one, and rotation and the bitmap reset before the page opens again; initialized is
     * already true, so openImage loads directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(272 == requestCode && data!=null){
            rotation = 0;
            sourceBitmap = null;
            dealDto  = (ScannerDealDTO) data.getSerializableExtra("data");
            openImage(dealDto.getBean().getOriginPath());
        }
    }

    /**
     * Releases the activity's SDK context, stops the crop thread, recycles the page and magnifier
     * bitmaps, and drops the corner arrays.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scannerSdk != null) {
            scannerSdk.destroyContext(sdkContext);
        }
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (imageEditView != null) {
            imageEditView = null;
        }

        if (magnifierView != null) {
            magnifierView.setVisibility(View.GONE);
            magnifierView.recycleAllBitmap();
            magnifierView.recycleBGBitmap();
            magnifierView = null;
        }
        cropRegion = null;
        initialBounds = null;
        regionFloats = null;
        System.gc();
    }

    /**
     * Key code 4 is KEYCODE_BACK; the press goes to onBackPressed and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Saved under the same "data" key that initData reads on restore, so a recreated activity
     * skips the image copying.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", dealDto);
        super.onSaveInstanceState(outState);
    }




    /**
     * Finds the page border in the background and fills cropRegion, initialBounds and regionFloats
     * with the clamped corners. It uses its own SDK thread context and destroys it before
     * returning.
     */
    public static class BorderDetectTask extends BackgroundTask{
        @Override
        public void onPreExecute(Object target) {
            SingleCropActivity base = (SingleCropActivity) target;
        }

        public String imagePath;
        /**
         * Corners to show after detection. They are set even when decoding fails, but
         * onPostExecute then does not apply them.
         */
        public float[] detectedRegion = null;

        public BorderDetectTask(SingleCropActivity target) {
            super(target);
        }

        /**
         * Returns true only if the SDK decoded the file, meaning the handle is not 0. Otherwise
         * detectedRegion falls back to the whole image and the result is false.
         */
        @Override
        public Object doInBackground(Object target, Object[] params) {
            SingleCropActivity base = (SingleCropActivity) target;
            int sdkContext = base.scannerSdk.initThreadContext();
            int manualImage = base.scannerSdk.decodeImageS(imagePath);
            boolean result = false;
            base.detectedBounds = null;
            int[] bounds = getImageBounds(imagePath);
            if (manualImage != 0) {
                base.detectedBounds = base.scannerSdk.detectBorder(sdkContext, manualImage);
                detectedRegion = toClampedRegion(bounds, base.detectedBounds);
                result = true;
                // The same clamped corners go into all three shared arrays, truncated back to
                // ints; a null region (unreadable size) leaves the arrays as they were.
                float[] region = toClampedRegion(bounds, base.detectedBounds);
                if (region != null) {
                    for (int i = 0; i < region.length; i++) {
                        base.cropRegion[i] = (int) region[i];
                        base.initialBounds[i] = (int) region[i];
                        base.regionFloats[i] = base.cropRegion[i];
                    }
                }
                base.scannerSdk.releaseImage(manualImage);
            } else {
                detectedRegion = toClampedRegion(bounds, null);
            }
            base.scannerSdk.destroyContext(sdkContext);
            return result;
        }

        /**
         * Reads the doInBackground result as a boolean. A scale of about zero is reset to 1 before
         * it reaches setRegion.
         */
        @Override
        public void onPostExecute(Object target, Object object) {
            SingleCropActivity base = (SingleCropActivity) target;
            if((boolean) object){
                if (base.scale < 0.001 && base.scale > -0.001) {
                    base.scale = 1.0f;
                }

                if (detectedRegion != null) {
                    base.imageEditView.setRegion(detectedRegion, base.scale);
                    base.imageEditView.setRegionVisibility(true);
                }


                // For a page never cropped, this goes through onClick's frame branch. With
                // autoFrame false it switches to the full-image region and marks the page edited,
                // and the click is subject to the 600 ms debounce.
                if(!base.dealDto.getBean().getIsCrop()){
                    base.findViewById(ViewIds2.ll_frame).performClick();
                }
            }else{
                Log.d("SingleCropActivity","result="+object);
            }

        }
    }
    /**
     * Turns SDK corners into a float region inside the raw image: each x is clamped to 0..width
     * and each y to 0..height. For bounds {1000, 800}, a corner (-5, 820) becomes (0, 800). Null
     * bounds give null, and corners must hold at least eight values.
     */
    public static float[] toClampedRegion(int[] bounds, int[] corners) {
        if(bounds == null){
            return null;
        }else{
            // 如果不能获取到 bound 数据, 则设置全图裁剪
            // 8 个 int 数据, 依次为四个点的 x、y 坐标
            if (corners == null) {
                Log.d("SingleCropActivity", "did not found bound");
                return new float[]{0, 0, bounds[0], 0, bounds[0], bounds[1], 0, bounds[1]};
            } else {
                float[] b = new float[8];
                for (int i = 0; i < 8; ++i) {
                    b[i] = corners[i];
                }

                for (int i = 0; i < 4; ++i) {
                    if (b[i * 2] < 0) {
                        b[i * 2] = 0;
                    }

                    if (b[i * 2 + 1] < 0) {
                        b[i * 2 + 1] = 0;
                    }

                    if (b[i * 2] > bounds[0]) {
                        b[i * 2] = bounds[0];
                    }

                    if (b[i * 2 + 1] > bounds[1]) {
                        b[i * 2 + 1] = bounds[1];
                    }
                }
                return b;
            }
        }
    }



    /**
     * Runs on the looper of the thread that creates it in openImage and reaches the activity
     * through a weak reference. Pending messages therefore do not keep a destroyed activity alive,
     * and messages that arrive after it is gone are ignored.
     */
    public static class CropHandler extends Handler{

        public final WeakReference<SingleCropActivity> activityRef;

        public CropHandler(SingleCropActivity ref) {
            activityRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message message) {
            if (activityRef.get() != null) {
                switch (message.what) {
                    case 256:
                        // obj carries the SDK initialisation result, 0 means success
                        if ((Integer) message.obj != 0) {
                            ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                            // A failed setup leaves initialized false, so a later openImage call
                            // starts setup again.
                            activityRef.get().initialized = false;
                        } else {
                            activityRef.get().initialized = true;
                            activityRef.get().openImage(activityRef.get().dealDto.getBean().getOriginPath());
                        }
                        break;
                    // TrimTask sends 514 on success; the enhance screen's answer comes back
                    // through onActivityResult with 272.
                    case 514:
                        Intent toEnhance = new Intent(activityRef.get(),SingleEnhanceActivity.class);
                        toEnhance.putExtra("data",activityRef.get().dealDto);
                        activityRef.get().startActivityForResult(toEnhance,272);
                        break;
                }
            }

        }
    }

    /**
     * Trims the page in the background, writes the trimmed and rotated images, and records the
     * crop on the bean; a scan-line animation runs meanwhile.
     */
    public static class TrimTask extends BackgroundTask{
        @Override
        public void onPreExecute(Object target) {
            SingleCropActivity base = (SingleCropActivity) target;
            base.magnifierView.setVisibility(View.GONE);
            base.scanLayout.setVisibility(View.VISIBLE);
            // The line moves from the top (0) to the bottom (1.0) of its parent each second,
            // restarting until onPostExecute clears it.
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                    0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            base.scanLineView.setAnimation(animation);
        }

        @Override
        public Object doInBackground(Object target, Object[] params) {
            SingleCropActivity base = (SingleCropActivity) target;
            int sdkContext = base.scannerSdk.initThreadContext();
            String originPath = base.dealDto.getBean().getOriginPath();
            String trimPath = base.dealDto.getBean().getTrimPath();
            int[] bounds = getImageBounds(originPath);
            // The bean gets the formatted corners, the rotation and update type 2 before any
            // decoding, so they are stored even if the trim then fails.
            String str = ListUtils.formatBounds(base.cropRegion, bounds, base.rotation);
            bean.setViewCropBounds(str);
            bean.setRotate(base.rotation);
            bean.setUpdate_type(2);


            // The origin is decoded twice: one copy is trimmed and one is kept whole, and both are
            // rotated by the same angle.
            int initImage = base.scannerSdk.decodeImageS(originPath);
            int manualImage = base.scannerSdk.decodeImageS(originPath);

            if (initImage != 0 && manualImage != 0) {
                int[] crop_x_y = base.cropRegion;
                base.scannerSdk.trimImage(sdkContext, manualImage, crop_x_y, 0);

                base.scannerSdk.rotateAndScaleImageS(sdkContext, manualImage, base.rotation);
                // Saved at quality 100. The whole rotated image then overwrites originPath, which
                // initData pointed at the crop_temp copy.
                base.scannerSdk.saveImage(manualImage, trimPath, 100);

                base.scannerSdk.rotateAndScaleImageS(sdkContext, initImage, base.rotation);
                base.scannerSdk.saveImage(initImage, originPath, 100);

                base.scannerSdk.releaseImage(initImage);
                base.scannerSdk.releaseImage(manualImage);
                base.scannerSdk.destroyContext(sdkContext);
                return true;
            } else {
                // A decode handle of 0 means failure, so only the handles that did decode are
                // released.
                if (initImage != 0) {
                    base.scannerSdk.releaseImage(initImage);
                }
                if (manualImage != 0) {
                    base.scannerSdk.releaseImage(manualImage);
                }
                base.scannerSdk.destroyContext(sdkContext);
                return false;
            }
        }

        @Override
        public void onPostExecute(Object target, Object object) {
            SingleCropActivity base = (SingleCropActivity) target;
            // On success, 514 goes through uiHandler to open the enhance screen; on failure the
            // overlay is hidden and a toast asks the user to retry.
            if((boolean) object){
                base.scanLayout.setVisibility(View.GONE);
                base.scanLineView.setVisibility(View.GONE);
                base.scanLineView.clearAnimation();
                base.uiHandler.sendEmptyMessage(514);
            } else {
                base.scanLayout.setVisibility(View.GONE);
                base.scanLineView.clearAnimation();
                ToastUtil.toastCloudScanMsg("切边失败，请重试");
            }
        }

        public BitmapBean bean;

        public TrimTask(SingleCropActivity target) {
            super(target);
        }
    }


    /**
     * Runs on the crop thread: whatever message arrives there, its what value becomes the obj of a
     * 256 message to uiHandler, where 0 counts as success. Returning false lets the Handler's own
     * handleMessage run too, which does nothing for a plain Handler.
     */
    public class MessageForwarder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            Message forwarded = Message.obtain();
            forwarded.what = 256;
            forwarded.obj = message.what;
            uiHandler.sendMessage(forwarded);
            return false;
        }
    }

    public class CornerChangeListener implements ImageEditView.OnCornorChangeListener {
        @Override
        public void onPreMove() {
            // Starting a drag leaves full-image mode, so the frame button goes back to offering
            // the whole image.
            edited = true;
            autoFrame = false;

            TextView tv_crop_frame = findViewById(ViewIds2.tv_scanner_frame);
            tv_crop_frame.setText(StringResourceIds.all_frame);

            ImageView iv_crop_frame = findViewById(ViewIds2.iv_scanner_frame);
            iv_crop_frame.setImageResource(DrawableRes.cls_icon_image_crop_frame_all);
        }

        @Override
        public void onClickPoint(float x, float y) {
            // Places the magnifier's top-left 60 px left of and 260 px above the touch point, then
            // redraws it for the current rotation and image matrix.
            float xx = x - 60;
            float yy = y - 260;
            magnifierView.setX(xx);
            magnifierView.setY(yy);
            magnifierView.update(x, y, rotation, imageEditView.getImageMatrix());
        }

        @Override
        public void onCornorChanged() {
            // Blue lines mark a region the SDK accepts and orange lines one it rejects; either way
            // the view's region is copied into cropRegion and regionFloats.
            if (imageEditView != null) {
                if(imageEditView.isCanTrim(sdkContext)){
                    imageEditView.setLinePaintColor(0xFF5F95F5);
                }else{
                    imageEditView.setLinePaintColor(0xFFFF9400);
                }

                cropRegion = imageEditView.getRegion(false);
                for (int i = 0; i < cropRegion.length; ++i) {
                    regionFloats[i] = cropRegion[i];
                }
                imageEditView.invalidate();
            }
        }

        @Override
        public void onPostMove() {
            // Hides the magnifier and frees its background bitmap when the drag ends.
            if (magnifierView != null) {
                magnifierView.setVisibility(View.GONE);
                magnifierView.dismiss();
                magnifierView.recycleBGBitmap();
            }
        }
    }

    /**
     * Rotates the view by the total angle, building the rotated bitmap from sourceBitmap each
     * time. It then reads the region back so cropRegion and regionFloats match what the view now
     * holds.
     */
    public final void applyRotation(){
        RotateBitmap rotateBitmap = new RotateBitmap(sourceBitmap, rotation);
        imageEditView.rotate(rotateBitmap, true);
        cropRegion = imageEditView.getRegion(false);

        for (int i = 0; i < cropRegion.length; ++i) {
            regionFloats[i] = cropRegion[i];
        }

    }

}
