/*
 * Shows the one or two scanned images of an identity, household-register or bank-card scan task,
 * and lets a local task be shared, cropped, re-filtered, renamed, saved or deleted. Input is
 * either a stored ScannerResultEntity (from saved state or the intent) or a fresh list of
 * BitmapBean photos that the presenter turns into a result. initScannerSdk starts a "crop"
 * HandlerThread and a worker thread that creates the ScannerSDK. When that worker is asked to
 * redetect, a message on the crop looper becomes message 256 to ActivityHandler, which runs
 * BorderDetectTask (then 512), EnhanceTask (then 513), shows the file and recomposes the combined
 * image. A color filter choice re-enhances every page on the executor and reports back with 514;
 * bitmaps, trimBounds, borders, enhanceMode and entity are shared by the UI thread and these
 * workers.
 */
package cn.evledex.cloudscanner.homepage;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.utils.DisplayUtils;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.BackgroundTask;
import unnamed.BasePresenter2;
import unnamed.DialogBuilder;
import unnamed.BatchMenuDialog;
import unnamed.ChoiceListener;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.CropActionHandler;
import unnamed.CropDialog;
import io.reactivex.disposables.Disposable;
import unnamed.EmailSendDialog;
import unnamed.EnhancedImageSaver;
import unnamed.IdentityPreviewPresenter;
import unnamed.ImageTransform;
import unnamed.IoScheduler;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.R;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerSDKManager;
import unnamed.ScannerUploader;
import unnamed.SimpleTextWatcher;
import unnamed.TipDialog2;

public class IdentityPreviewActivity extends BaseActivity2 implements View.OnClickListener, OperationBarView.OnItemClickListener {
    public static final int INITIAL_INDEX = 0;

    /**
     * Raw corner coordinates from the most recent detectBorder call; every BorderDetectTask resets
     * it to null first and overwrites it, so concurrent tasks share it.
     */
    public int[] borders;
    /**
     * Pages in display order: index 0 goes to iv_step_one and any later index to iv_step_next.
     * initData, setupViews, onNewIntent and loadBitmapsById each replace the whole list.
     */
    public ArrayList<BitmapBean> bitmaps = new ArrayList<>();
    /**
     * The task record; rename, filter, enhance and delete all write their changes back through
     * ScannerDbHelper.updateResult.
     */
    public ScannerResultEntity entity;
    public UnderLineTextView titleView;
    public OperationBarView operationBar;//底部操作栏

    /**
     * setupResultView inflates exactly one of these three stubs, chosen by entity type, or none
     * for other types.
     */
    public ViewStub identityStub;//证件
    public ViewStub bankStub;//银行卡
    public ViewStub householdStub;//户口簿

    public TextView scanTipView;//建议悬浮框view
    /**
     * Cached thread pool created in preInit; setEnhanceMode submits one enhanceBitmap job per page
     * to it, so pages are re-enhanced in parallel.
     */
    public ExecutorService executor;
    /**
     * SDK context created on the init worker thread and destroyed in onDestroy; the background
     * tasks and enhanceBitmap create and destroy their own contexts instead of using this one.
     */
    public int threadContext;
    public ScannerSDK scannerSdk;
    /**
     * Handler on the "crop" HandlerThread with MessageForwarder as its callback; onDestroy quits
     * its looper.
     */
    public Handler cropHandler;

    /**
     * Four x,y corner pairs (x0,y0,...,x3,y3) written by BorderDetectTask; EnhanceTask trims with
     * these only when it was given no bounds of its own.
     */
    public int[] trimBounds = new int[8];
    public float[] trimBoundsF = new float[8];
    /**
     * Treated as zero when within ±0.001, in which case BorderDetectTask resets it to 1.
     */
    public float scale = 1.0F;


    /**
     * True only when the entity has a local id; it gates renaming, photo cropping, the underlined
     * title and the full six-action bar.
     */
    public boolean isLocal;
    /**
     * Starts from the intent extra, then setupResultView overwrites it with the entity type; 2, 3
     * and 4 compose two pages, 5 composes one.
     */
    public int mode;//扫描类型

    /**
     * Created in initScannerSdk; the tasks and enhanceBitmap post their results here, so none of
     * them may run before initScannerSdk.
     */
    public ActivityHandler uiHandler;
    /**
     * Current filter value; the default 17 is the value the rl_enhance entry selects, and it is
     * usually reloaded from the first bitmap's stored enhance value.
     */
    public int enhanceMode = 17;
    /**
     * Shared by onClick and onItemClick, so a tap on either is dropped within 600 ms of the last
     * accepted tap on either.
     */
    public long lastClickTime; //防按钮双击时间戳
    public SharePopup sharePopup;
    public CropDialog shareDialog;
    public BatchMenuDialog choiceDialog;
    public CheckBoxDialog confirmDialog;
    public TipDialog2 deleteDialog;
    public PopupWindow colorFilterPopup;
    public PopupWindow renamePopup;
    public EmailSendDialog loadingDialog;
    public EditText renameEdit;
    /**
     * Counts 513 messages and is never reset; in modes 2-4 the first arrival fills iv_step_one and
     * every later one iv_step_next.
     */
    public int loadedCount;
    /**
     * Taken from the first page in setupResultView.
     */
    public String taskId;

    public static void saveInBackground(final IdentityPreviewActivity activity) {
        // Runs on the caller's thread, synchronized on the activity so only one composition runs
        // at a time. Any exception from saveResultImage is printed and swallowed, and then no
        // EnhancedImageSaver is started; otherwise the saver gets the composed file's path.
        synchronized (activity) {
            String finalImagePath = null;
            try {
                finalImagePath = activity.saveResultImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (finalImagePath != null) {
                new EnhancedImageSaver(activity, finalImagePath).start();
            }
        }
    }

    //将检测到的边框点限制在图片范围内
    public static float[] computeBorderPoints(int[] bound, int[] border) {
        // Bound is {width, height}, and border is eight ints as four x,y corners. A null bound
        // gives null. A null border gives the whole image rectangle clockwise from the top-left,
        // so for 1000x600 it gives (0,0),(1000,0),(1000,600),(0,600). Otherwise each detected
        // corner is clamped into the image.
        float[] points = null;
        if (bound != null) {
            if (border == null) {
                Log.d("pengzhe","did not found bound");
                // no border found, use the image bound instead
                points = new float[]{ 0, 0, bound[0], 0, bound[0], bound[1], 0, bound[1] };
            } else {
                // Border must hold at least eight values; only the first eight are read.
                points = new float[8];
                for (int i = 0; i < 8; ++i) {
                    points[i] = border[i];
                }

                // Even indices are x and are clamped to [0, width]; odd indices are y and are
                // clamped to [0, height]. With bound {1000,600}, a corner (-12, 640) becomes (0,
                // 600).
                for (int i = 0; i < 4; ++i) {
                    if (points[2 * i] < 0) {
                        points[2 * i] = 0;
                    }
                    if (points[2 * i + 1] < 0) {
                        points[2 * i + 1] = 0;
                    }
                    if (points[2 * i] > bound[0]) {
                        points[2 * i] = bound[0];
                    }
                    if (points[2 * i + 1] > bound[1]) {
                        points[2 * i + 1] = bound[1];
                    }
                }
            }
        }
        return points;
    }

    @Override
    public BasePresenter2 createPresenter() {
        // Other methods cast presenter to IdentityPreviewPresenter, so this must keep returning
        // that type.
        return new IdentityPreviewPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_identity_preview;
    }

    /**
     * Main-thread dispatcher for the image pipeline, bound to the looper of the thread that calls
     * initScannerSdk. The weak reference keeps queued messages from holding a finished activity.
     * Codes are 256 for the SDK init result, 512 for a page with trim corners, 513 for an enhanced
     * page and 514 for a re-filtered page.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<IdentityPreviewActivity> activityRef;

        public ActivityHandler(IdentityPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is checked only once here; every later activityRef.get() in this
            // method assumes it still resolves.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    // MessageForwarder stores the what of the message that reached the crop looper
                    // as obj, so a code of zero counts as successful init.
                    int errorCode = (int) msg.obj;
                    checkInitResult(errorCode == 0);
                    if (errorCode != 0) {
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                    } else {
                        //开始检测边框并裁剪
                        IdentityPreviewActivity context = activityRef.get();
                        context.progressDialog.showProgressDialog();
                        // Only pages whose crop flag is set are detected and enhanced. The
                        // progress dialog shown above is hidden only when case 513 reaches its
                        // hide step.
                        for (BitmapBean bitmap : context.bitmaps) {
                            if (bitmap.isCrop()) {
                                BorderDetectTask decodeImageTask = new BorderDetectTask(context);
                                decodeImageTask.bitmap = bitmap;
                                decodeImageTask.execute();
                            }

                        }

                    }
                    break;
                case 512: {
                    // The bundle carries this page's own clamped corners, which EnhanceTask
                    // prefers over the shared trimBounds.
                    BitmapBean bitmap = (BitmapBean) msg.obj;
                    EnhanceTask task = new EnhanceTask(activityRef.get());
                    task.bitmap = bitmap;
                    task.trimBounds = msg.getData().getIntArray("trimBounds");
                    task.execute();
                    break;
                }
                case 513: {
                    // The image slot follows arrival order, not the bean's index, so with two
                    // pages the one whose task finishes first fills iv_step_one.
                    activityRef.get().loadedCount++;
                    BitmapBean bean = (BitmapBean) msg.obj;
                    // Resynced from the first page, which EnhanceTask has just set to 15 if it
                    // processed that page.
                    activityRef.get().enhanceMode = activityRef.get().bitmaps.get(0).getEnhance();
                    switch (activityRef.get().mode) {
                        case 2:
                        case 3:
                        case 4:
                            // Glide loads the enhanced file through an ImageTransform built from
                            // the file's current byte length.
                            if (activityRef.get().loadedCount == 1) {
                                ((RequestBuilder) Glide.with(activityRef.get())
                                        .load(bean.getEnhancePath())
                                        .transform(new ImageTransform(1, new File(bean.getEnhancePath()).length())))
                                        .into((ImageView) activityRef.get().findViewById(R.id.iv_step_one));
                            } else {
                                ((RequestBuilder) Glide.with(activityRef.get())
                                        .load(bean.getEnhancePath())
                                        .transform(new ImageTransform(1, new File(bean.getEnhancePath()).length())))
                                        .into((ImageView) activityRef.get().findViewById(R.id.iv_step_next));
                                // In modes 2-4 only the second arrival hides the dialog, so a
                                // two-page task stays covered until both images are shown.
                                activityRef.get().progressDialog.hiddenProgressDialog();
                            }
                            // Every arrival recomposes and saves the combined image, so a two-page
                            // task composes twice.
                            saveInBackground(activityRef.get());
                            break;
                        // Mode 5 has a single page, so its first arrival fills iv_step_one and
                        // hides the dialog at once.
                        case 5:
                            ((RequestBuilder) Glide.with(activityRef.get())
                                    .load(bean.getEnhancePath())
                                    .transform(new ImageTransform(1, new File(bean.getEnhancePath()).length())))
                                    .into((ImageView) activityRef.get().findViewById(R.id.iv_step_one));
                            activityRef.get().progressDialog.hiddenProgressDialog();
                            saveInBackground(activityRef.get());
                            break;
                        default:
                            saveInBackground(activityRef.get());
                    }
                    break;
                }
                case 514: {
                    // obj is the page index sent by enhanceBitmap; index 0 refreshes iv_step_one
                    // and any other index refreshes iv_step_next, decoded synchronously with
                    // BitmapFactory.
                    int index = (int) msg.obj;
                    BitmapBean bean = activityRef.get().bitmaps.get(index);
                    if (index == 0) {
                        ((ImageView) activityRef.get().findViewById(R.id.iv_step_one)).setImageBitmap(BitmapFactory.decodeFile(bean.getEnhancePath()));
                    } else {
                        ((ImageView) activityRef.get().findViewById(R.id.iv_step_next)).setImageBitmap(BitmapFactory.decodeFile(bean.getEnhancePath()));
                    }
                    saveInBackground(activityRef.get());
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Trims, straightens and enhances one page on the BackgroundTask worker, then stores the
     * result. Each run opens its own SDK thread context and image handle and releases both before
     * returning true, and success is reported to the UI as message 513.
     */
    public static class EnhanceTask extends BackgroundTask<IdentityPreviewActivity, Void, Boolean> {
        public BitmapBean bitmap;
        public int[] trimBounds;

        public EnhanceTask(IdentityPreviewActivity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute(IdentityPreviewActivity activity) {

        }

        @Override
        public Boolean doInBackground(IdentityPreviewActivity activity, Void... params) {
            // The early return below also destroys this context, so every exit path releases it.
            int threadContext = activity.scannerSdk.initThreadContext();
            int handler = activity.scannerSdk.decodeImageS(bitmap.getOriginPath());
            // A zero handle is treated as a failed decode; the task returns false and nothing is
            // posted.
            if (handler == 0) {
                activity.scannerSdk.destroyContext(threadContext);
                return false;
            }
            // Trims with the points found by this bitmap's BorderDetectTask, or with the shared
            // trimBounds when none were given. The
            // trimmed image is saved at quality 100 before enhancing, because enhanceBitmap later
            // re-enhances from this trim file; changing the filter therefore never stacks on an
            // earlier enhancement.
            activity.scannerSdk.trimImage(threadContext, handler, trimBounds != null ? trimBounds : activity.trimBounds, 0);
            activity.scannerSdk.rotateAndScaleImageS(threadContext, handler, 0);
            activity.scannerSdk.saveImage(handler, bitmap.getTrimPath(), 100);
            // Enhances with 15, the value the rl_light filter entry selects, and records that
            // value on the bean below so the popup highlights it.
            activity.scannerSdk.enhanceImage(threadContext, handler, 15);
            activity.scannerSdk.saveImage(handler, bitmap.getEnhancePath(), 80);
            bitmap.setEnhance(15);
            bitmap.setUpdate_type(2);
            // The page and the task are both flagged as updated in the database from this
            // background thread.
            ScannerDbHelper.updateBitmap(bitmap);
            activity.entity.setUpdate(true);
            ScannerDbHelper.updateResult(activity.entity, true);
            activity.scannerSdk.releaseImage(handler);
            activity.scannerSdk.destroyContext(threadContext);
            return true;
        }

        @Override
        public void onPostExecute(IdentityPreviewActivity activity, Boolean result) {
            // Only a successful run posts 513; a failed run sends no message.
            if (result) {
                Message msg = Message.obtain();
                msg.what = 513;
                msg.obj = bitmap;
                activity.uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Finds one page's document corners: reads the image size from the file header, asks the SDK
     * for a border, and clamps it into the image. The clamped corners go to this task's
     * borderPoints and to the activity-wide trimBounds. A detected page is forwarded as message
     * 512.
     */
    public static class BorderDetectTask extends BackgroundTask<IdentityPreviewActivity, Void, Boolean> {
        public long startTime;
        public BitmapBean bitmap;
        public float[] borderPoints = null;

        public BorderDetectTask(IdentityPreviewActivity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute(IdentityPreviewActivity activity) {

        }

        @Override
        public Boolean doInBackground(IdentityPreviewActivity activity, Void... params) {
            // The println timings only measure each stage and do not affect the result.
            startTime = System.currentTimeMillis();
            int threadContext = activity.scannerSdk.initThreadContext();
            System.out.println("DetectBorderTask, initThreadContext, cost time:" + (System.currentTimeMillis() - startTime));

            long t = System.currentTimeMillis();
            int handler = activity.scannerSdk.decodeImageS(bitmap.getOriginPath());
            System.out.println("DetectBorderTask, decodeImageS, cost time:" + (System.currentTimeMillis() - t));

            // Cleared before detection so a failed decode leaves no corners from an earlier page.
            activity.borders = null;
            //只读取图片尺寸
            String originPath = bitmap.getOriginPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the width and height without allocating pixels; -1 in
            // either means the header could not be read, and bound then stays null.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(originPath, options);
            int[] bound;
            // With a null bound, computeBorderPoints returns null, so no 512 is sent even when the
            // SDK found a border.
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                bound = new int[]{options.outWidth, options.outHeight};
            } else {
                Log.d("pengzhe", "getImageBound error " + originPath);
                bound = null;
            }
            // Stays true whenever the image decoded, even if detectBorder returns null; the whole
            // image rectangle is then used.
            boolean detected = true;
            if (handler != 0) {
                t = System.currentTimeMillis();
                activity.borders = activity.scannerSdk.detectBorder(threadContext, handler);
                System.out.println("DetectBorderTask, detectBorder, cost time:" + (System.currentTimeMillis() - t));
                t = System.currentTimeMillis();
                Log.d("pengzhe","detectAndTrimImageBorder, borders=" + Arrays.toString(activity.borders));
                borderPoints = computeBorderPoints(bound, activity.borders);
                // A second clamped copy feeds trimBounds and trimBoundsF; when several tasks run,
                // these hold whichever task wrote last, while borderPoints stays per task.
                float[] points = computeBorderPoints(bound, activity.borders);
                if (points != null) {
                    for (int i = 0; i < points.length; ++i) {
                        // Truncating to int loses nothing, since the floats came from int
                        // coordinates or int bounds.
                        activity.trimBounds[i] = (int) points[i];
                        activity.trimBoundsF[i] = activity.trimBounds[i];
                    }
                }
                System.out.println("DetectBorderTask, fix border, cost time:" + (System.currentTimeMillis() - t));
                t = System.currentTimeMillis();
                // The handle is released only in this branch; a zero handle has nothing to
                // release.
                activity.scannerSdk.releaseImage(handler);
                System.out.println("DetectBorderTask, releaseImage, cost time:" + (System.currentTimeMillis() - t));
            } else {
                // With a failed decode the fallback rectangle is computed, but the task returns
                // false, so onPostExecute does not use it.
                borderPoints = computeBorderPoints(bound, null);
                detected = false;
            }
            activity.scannerSdk.destroyContext(threadContext);
            System.out.println("DetectBorderTask, cost time:" + (System.currentTimeMillis() - startTime));
            return detected;
        }

        @Override
        public void onPostExecute(IdentityPreviewActivity activity, Boolean result) {

            Log.d("pengzhe","result=" + result);
            if (result) {
                if (activity.scale < 0.001 && activity.scale > -0.001) {

                    activity.scale = 1f;

                }
                if (borderPoints != null) {
                    Message msg = Message.obtain();
                    msg.what = 512;
                    msg.obj = bitmap;
                    // The float corners go back to ints for the bundle; e.g. 1000.0f becomes 1000.
                    int[] bounds = new int[borderPoints.length];
                    for (int i = 0; i < borderPoints.length; ++i) {
                        bounds[i] = (int) borderPoints[i];
                    }
                    msg.getData().putIntArray("trimBounds", bounds);
                    activity.uiHandler.sendMessage(msg);

                }

            } else {
                Log.d("pengzhe","result=" + result);
            }
        }
    }


    @Override
    public void initData() {
        // After recreation only the entity is restored, because onSaveInstanceState saves nothing
        // else; pages are then reloaded from the database in setupViews. A fresh launch needs at
        // least one of the "entity" or "resultPhotos" extras, or it throws. A non-null photo list
        // must be non-empty, since get(0) is read.
        if (savedState != null) {
            entity = (ScannerResultEntity) savedState.getSerializable("entity");
        } else {
            entity = (ScannerResultEntity) getIntent().getSerializableExtra("entity");
            bitmaps = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("resultPhotos");
            mode = getIntent().getIntExtra("mode", 0);
            if (entity == null && bitmaps == null) {
                throw new RuntimeException("参数错误");
            }
            if (bitmaps != null)
                enhanceMode = bitmaps.get(0).getEnhance();

        }
    }

    @Override
    public void preInit() {
        // Any running upload is stopped through ScannerUploader before the views are set up.
        ScannerUploader.getInstance().stopUpload();
        // setEnhanceMode depends on this executor, so preInit must run before any filter change.
        executor = Executors.newCachedThreadPool();

        operationBar = findViewById(R.id.bottom_layout);
        titleView = findViewById(R.id.tvTitle);
        titleView.setOnClickListener(this);
        identityStub = findViewById(R.id.vs_identity);
        bankStub = findViewById(R.id.vs_bank);
        householdStub = findViewById(R.id.vs_household);
        scanTipView = findViewById(R.id.tv_scan_tip);
        RelativeLayout contentLayout = findViewById(R.id.rv_content);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivRightMore).setVisibility(View.GONE);


    }

    @Override
    public void setupViews() {
        // Without an entity, the presenter builds the result from the raw photos and mode, and the
        // loading dialog stays up meanwhile. With an entity, a local id marks a local task: its
        // pages are loaded by that id and the SDK starts without redetection. Otherwise pages are
        // loaded by the cloud task id.
        if (entity == null) {
            //识别结果
            progressDialog.showProgressDialog(getString(R.string.loading));
            ((IdentityPreviewPresenter) presenter).applyScannerResult(bitmaps, mode);//获取识别结果
        } else {
            titleView.setText(entity.getName());
            if (!TextUtils.isEmpty(entity.getLocal_id())) {
                isLocal = true;
                bitmaps = ScannerDbHelper.getSortedBitmapsByTaskId(entity.getLocal_id());
                if (bitmaps != null) {
                    // A non-null list is assumed to be non-empty here.
                    enhanceMode = bitmaps.get(0).getEnhance();
                }
                initScannerSdk(false);
            } else {
                bitmaps = ScannerDbHelper.getSortedBitmapsByTaskId(entity.getTask_id());
                if (bitmaps != null) {
                    // Pages are put in index order so index 0 lands in iv_step_one;
                    // Integer.compare avoids the overflow a subtraction could hit.
                    Collections.sort(bitmaps, new Comparator<BitmapBean>() {
                        @Override
                        public int compare(BitmapBean o1, BitmapBean o2) {
                            return Integer.compare(o1.getIndex(), o2.getIndex());
                        }
                    });
                    enhanceMode = bitmaps.get(0).getEnhance();
                }
            }
            // A non-null task id marks a cloud task, so a local task that also has one fetches its
            // cloud files too.
            if (entity.getTask_id() != null) {//云端任务
                ((IdentityPreviewPresenter) presenter).fetchTaskFiles(entity);
            }
            setupResultView();
        }
    }

    public final void setupResultView() {
        // ViewStub.inflate works only once per stub, so this method must run at most once per
        // activity instance; the image lookups below depend on the layout inflated here.
        switch (entity.getType()) {
            case 2:
            case 3://证件、票据
                identityStub.inflate();
                break;
            case 4://户口簿
                householdStub.inflate();
                break;
            case 5://银行卡
                bankStub.inflate();
                break;
            default:
                break;
        }
        // mode is overwritten with the entity type so saveResultImage and the 513 handler follow
        // the same layout that was inflated.
        mode = entity.getType();
        if (bitmaps != null && bitmaps.size() > 0) {
            taskId = bitmaps.get(0).getTaskId();
            for (int i = 0; i < bitmaps.size(); i++) {
                BitmapBean bean = bitmaps.get(i);
                // Page 0 goes to iv_step_one and every later page to iv_step_next, so with more
                // than two pages the last one is what iv_step_next shows.
                int resId = i == 0 ? R.id.iv_step_one : R.id.iv_step_next;
                // A page with no enhanced file shows the default placeholder drawable.
                if (bean.getEnhancePath() == null) {
                    ((ImageView) findViewById(resId)).setImageResource(R.drawable.cls_ic_scan_list_default);
                } else {
                    ((ImageView) findViewById(resId)).setImageBitmap(BitmapFactory.decodeFile(bean.getEnhancePath()));
                }
            }
        }


        //名称加入下划线
        titleView.setShowUnderLine(isLocal);
        // Local tasks get all six actions and hide the scan tip; other tasks get share only and
        // show the tip.
        if (isLocal) {
            ArrayList<OperationBarView.OperationItem> data = new ArrayList<>();
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_crop, getString(R.string.crop), OperationBarView.OperationEnum.CROP));
            // COLOR_FILTER is the third item (index 2), which showColorFilterPopup selects and its
            // dismiss listener clears; reordering this list must update those calls.
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_color_filter, R.mipmap.cls_operate_bar_color_filter_selected, getString(R.string.color), OperationBarView.OperationEnum.COLOR_FILTER));
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_rename, getString(R.string.cls_rename), OperationBarView.OperationEnum.RENAME));
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationEnum.SAVE_BITMAP));
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.scanner_del), OperationBarView.OperationEnum.DELETE));
            operationBar.items = data;
            operationBar.listener = this;
            operationBar.refreshItems(data);
            findViewById(R.id.tv_scan_tip).setVisibility(View.INVISIBLE);
        } else {
            ArrayList<OperationBarView.OperationItem> data = new ArrayList<>();
            data.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
            operationBar.items = data;
            operationBar.listener = this;
            operationBar.refreshItems(data);
            findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
        }
    }


    public final void setEnhanceMode(int mode) {
        // Choosing the current filter again does nothing.
        if (mode == enhanceMode) {
            return;
        }
        // The field is set before any job runs, so resetFilterPadding highlights the new choice at
        // once and each job reads this value.
        enhanceMode = mode;
        for (int i = 0; i < bitmaps.size(); i++) {
            // Only the index is captured; each job reads bitmaps when it runs.
            final int index = i;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    enhanceBitmap(index);
                }
            };
            executor.execute(runnable);
        }
    }

    /**
     * Runs on an executor thread and needs scannerSdk and uiHandler from initScannerSdk. It stores
     * the new mode first, then re-enhances from the trim file EnhanceTask saved at quality 100, so
     * filters never stack. The new enhance file is written at quality 80, and message 514 tells
     * the UI to reload that page.
     */
    public final void enhanceBitmap(int index) {
        bitmaps.get(index).setEnhance(enhanceMode);
        bitmaps.get(index).setUpdate_type(2);
        ScannerDbHelper.saveBitmap(bitmaps.get(index));
        int context = scannerSdk.initThreadContext();
        int handler = scannerSdk.decodeImageS(bitmaps.get(index).getTrimPath());
        // Uses the field at run time, so a later filter choice also applies to jobs still waiting
        // in the executor.
        scannerSdk.enhanceImage(context, handler, enhanceMode);
        scannerSdk.saveImage(handler, bitmaps.get(index).getEnhancePath(), 80);
        scannerSdk.releaseImage(handler);
        scannerSdk.destroyContext(context);
        Message msg = Message.obtain();
        msg.what = 514;
        msg.obj = index;
        uiHandler.sendMessage(msg);
        //数据库标识图片已修改
        entity.setUpdate(true);
        ScannerDbHelper.updateResult(entity, true);

    }

    public void cropPhoto(View view) {
        // Only local tasks can crop. Any view other than iv_step_one maps to position 1, so this
        // assumes a second page exists.
        if (isLocal) {
            int position = view.getId() == R.id.iv_step_one ? 0 : 1;
            ScannerDealDTO dealDTO = new ScannerDealDTO(entity.getType(), ScannerDealDTO.DealType.CROP_PHOTO);
            dealDTO.setList(bitmaps);
            dealDTO.setPosition(position);
            dealDTO.setTask(entity);
            dealDTO.setBean(bitmaps.get(position));
            Intent i = new Intent(this, SingleCropActivity.class);
            i.putExtra("data", dealDTO);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        // For example, with an accepted click at 1000 ms, a click at 1500 ms is dropped and one at
        // 1600 ms is accepted.
        if ((nowClickTime - lastClickTime) < 600) {
            return;
        }
        lastClickTime = nowClickTime;
        int i = v.getId();
        if (i == R.id.ivBack) {
            onBackPressed();

        } else if (i == R.id.tvTitle) {
            if (isLocal) {
                showRenamePopup(v);
            }
        } else if (i == R.id.iv_rename_del) {
            renameEdit.setText("");

        } else if (i == R.id.tv_rename) {
            // An empty name only shows a toast, and an unchanged name only closes the popup
            // without touching the database. A name that no stored result uses is applied, flagged
            // as a rename and saved; a name already in use only shows a toast.
            String title = renameEdit.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.toastCloudScanMsg("请输入任务名称");
            } else if (title.equals(entity.getName())) {
                if (renamePopup != null && renamePopup.isShowing()) {
                    renamePopup.dismiss();
                }
            } else {
                List<ScannerResultEntity> tasks = ScannerDbHelper.getResultsByName(title);
                if (tasks.size() == 0) {
                    if (renamePopup != null && renamePopup.isShowing()) {
                        renamePopup.dismiss();
                    }
                    titleView.setText(title);
                    entity.setName(title);
                    entity.setRename(true);
                    ScannerDbHelper.updateResult(entity, true);
                } else {
                    ToastUtil.toastCenterCloudScanMsg("该任务名已存在");
                }
            }

        }

    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        long nowClickTime = System.currentTimeMillis();
        if ((nowClickTime - lastClickTime) < 600) {
            return;
        }
        lastClickTime = nowClickTime;
        // The same 600 ms debounce as onClick applies, through the shared lastClickTime.
        switch (item.operation) {
            case SHARE:
                //导出
                PermissionDialog dialog2;
                // Sharing needs storage permission and exports only the entity's image URL. If
                // that URL is empty, a downloading tip is shown instead.
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    if (!TextUtils.isEmpty(entity.getImageUrl())) {
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(entity.getImageUrl());
                        ((IdentityPreviewPresenter) presenter).exportFiles(pathList);
                    } else {
                        ToastUtil.toastCloudScanMsg(getString(R.string.downloading_tip));
                        return;
                    }

                } else {
                    // Request code 102; confirming the dialog runs requestSdCardPermissionRetry.
                    dialog2 = new PermissionDialog(this, 102).setTitleRes(R.string.cls_permission_request)
                            .setMessageRes(R.string.cls_permission_request_sdcard);
                    dialog2.confirmListener = this::requestSdCardPermissionRetry;
                    dialog2.show();
                }

                break;
            case CROP:
                // Multi-page modes open a CropDialog, closing any earlier one first; mode 5 goes
                // straight to SingleCropActivity at position 0.
                if (mode != 5) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog = new CropDialog(this, new CropActionHandler(this));
                    shareDialog.show();
                } else {
                    ScannerDealDTO dealDTO = new ScannerDealDTO(entity.getType(), ScannerDealDTO.DealType.CROP_PHOTO);
                    dealDTO.setPosition(0);
                    dealDTO.setTask(entity);
                    dealDTO.setList(bitmaps);
                    dealDTO.setBean(bitmaps.get(0));
                    Intent i = new Intent(this, SingleCropActivity.class);
                    i.putExtra("data", dealDTO);
                    startActivity(i);
                }

                break;
            case RENAME:
                showRenamePopup(titleView);
                break;
            case COLOR_FILTER://调色
                showColorFilterPopup(view);
                break;
            case SAVE_BITMAP:
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    if (choiceDialog != null) {
                        choiceDialog.dismiss();
                    }
                    // The batch dialog opens with its crop option hidden; any earlier one is
                    // dismissed first so only one is shown.
                    choiceDialog = new BatchMenuDialog(context, new ChoiceListener(this));
                    choiceDialog.showCrop = false;
                    choiceDialog.show();
                } else {
                    dialog2 = new PermissionDialog(this, 102).setTitleRes(R.string.cls_permission_request)
                            .setMessageRes(R.string.cls_permission_request_sdcard);
                    dialog2.confirmListener = this::requestSdCardPermission;
                    dialog2.show();
                }

                break;
            case DELETE:
                // Confirming sets the deleted flag and saves the entity rather than deleting rows
                // here, then leaves through onBackPressed to the main screen.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                CheckBoxDialog deleteConfirm = new CheckBoxDialog(context);
                deleteConfirm.cancelText = "取消";
                deleteConfirm.confirmText = "确认";
                deleteConfirm.showCheckBox = false;
                deleteConfirm.title = "当删除全部图片，当前扫描任务也同步删除，是否确认删除？";
                deleteConfirm.listener = new CheckBoxDialog.ButtonListener() {
                    @Override
                    public void onConfirm(boolean isAllchick) {
                        entity.setDeleted(true);
                        ScannerDbHelper.updateResult(entity, true);
                        onBackPressed();
                    }

                    @Override
                    public void onCancel(boolean isAllchick) {

                    }
                };
                confirmDialog = deleteConfirm;
                deleteConfirm.show();
                break;
            default:
                break;
        }
    }

    public final void showRenamePopup(View v) {
        // Acts as a toggle: a call while the popup is showing only closes it.
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
            return;
        }
        View content = LayoutInflater.from(IdentityPreviewActivity.this).inflate(R.layout.cls_pop_top_edit_scan, null);
        renamePopup = new ColorFilterPopup(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        renamePopup.setBackgroundDrawable(new BitmapDrawable());
        renamePopup.setOutsideTouchable(true);
        renamePopup.setFocusable(true);
        // The dismiss listener undoes the dimming and title hiding done at the end of this method.
        renamePopup.setOnDismissListener(() -> restoreWindowAlpha());
        renameEdit = content.findViewById(R.id.et_rename);
        content.findViewById(R.id.tv_rename).setOnClickListener(this);
        content.findViewById(R.id.iv_rename_del).setOnClickListener(this);
        // Any typed or pasted character outside CJK ideographs, ASCII letters, digits and the
        // listed brackets, colon, underscore and hyphen is removed, and the rest is trimmed. For
        // example, pasting "A B!" yields "AB".
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            Pattern emoji = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]");
            Matcher emojiMatcher = emoji.matcher(source);

            if (!emojiMatcher.find()) {
                return source;
            } else {
                return emojiMatcher.replaceAll("").trim();
            }
        };
        // With LengthFilter at 31, a 31st character passes the filter, then afterTextChanged shows
        // the 30-character toast and deletes it; more than one extra character never gets in.
        renameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(31)});
        // The current title is set before the watcher is attached, so loading it raises no toast.
        renameEdit.setText(titleView.getText().toString().trim());
        renameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 30) {
                    ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                    s.delete(30, s.length());

                }
            }
        });
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // The popup opens at the title's window position, top-start, so it covers the title, which
        // is hidden next.
        renamePopup.showAtLocation(v, Gravity.TOP | Gravity.START, x, y);
        titleView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
        renameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(renameEdit);
                Editable etable = renameEdit.getText();
                if (etable == null) return;
                Selection.setSelection(etable, etable.length());
            }
        }, 200);
    }

    private void requestSdCardPermission(View view) {
        // Asks for the storage permissions with request code 102, the same request
        // requestSdCardPermissionRetry makes; only the action that reaches them differs.
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(R.string.cls_permission_request_sdcard),
                102,
                BaseActivity.STORAGE_PERMISSIONS);
    }

    private void requestSdCardPermissionRetry(View view) {
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(R.string.cls_permission_request_sdcard),
                102,
                BaseActivity.STORAGE_PERMISSIONS);
    }


    //展示颜色滤镜popup
    public final void showColorFilterPopup(View v) {
        // Acts as a toggle; while open, bar item 2 is shown selected, and the dismiss listener
        // clears it.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
            return;
        }
        View content = LayoutInflater.from(IdentityPreviewActivity.this).inflate(R.layout.cls_popup_color_filter, null);
        colorFilterPopup = new ColorFilterPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorFilterPopup.setOutsideTouchable(true);
        colorFilterPopup.setFocusable(true);
        colorFilterPopup.setAnimationStyle(R.style.cls_bottom_scale_anime);
        colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                operationBar.clearItemSelect(2);
            }
        });

        content.findViewById(R.id.rl_original).setOnClickListener(this::onColorFilterClick);
        content.findViewById(R.id.rl_light).setOnClickListener(this::onColorFilterClick);
        content.findViewById(R.id.rl_enhance).setOnClickListener(this::onColorFilterClick);
        content.findViewById(R.id.rl_grey).setOnClickListener(this::onColorFilterClick);
        content.findViewById(R.id.rl_black_white).setOnClickListener(this::onColorFilterClick);

        resetFilterPadding();
        // The y offset lifts the bottom-anchored popup above the operation bar and navigation bar;
        // a 150 px bar with a 96 px navigation bar gives 246 px.
        colorFilterPopup.showAtLocation(v, Gravity.BOTTOM, 0, operationBar.getHeight() + DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(this));
        operationBar.setItemSelect(2);
    }

    public void onColorFilterClick(View v) {
        if (colorFilterPopup == null) return;
        colorFilterPopup.getContentView().findViewById(R.id.rl_original).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_light).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_enhance).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_grey).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_black_white).setPadding(0, 0, 0, 0);
        int id = v.getId();
        // Filter entries map to enhance values: original -1, light 15, enhance 17, grey 10,
        // black-and-white 16.
        if (id == R.id.rl_original) {
            setEnhanceMode(-1);
        } else if (id == R.id.rl_light) {
            setEnhanceMode(15);
        } else if (id == R.id.rl_enhance) {
            setEnhanceMode(17);
        } else if (id == R.id.rl_grey) {
            setEnhanceMode(10);
        } else if (id == R.id.rl_black_white) {
            setEnhanceMode(16);
        }
        // The new choice is highlighted before the popup closes.
        resetFilterPadding();

        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
    }

    public void resetFilterPadding() {
        // A 6 px padding on the entry matching enhanceMode marks it as selected; after clearing
        // all five, an enhanceMode outside the five known values leaves none marked.
        if (colorFilterPopup == null) return;
        colorFilterPopup.getContentView().findViewById(R.id.rl_original).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_light).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_enhance).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_grey).setPadding(0, 0, 0, 0);
        colorFilterPopup.getContentView().findViewById(R.id.rl_black_white).setPadding(0, 0, 0, 0);
        View view;
        switch (enhanceMode) {
            case -1:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_original);
                break;
            case 15:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_light);
                break;
            case 17:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_enhance);
                break;
            case 10:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_grey);
                break;
            case 16:
                view = colorFilterPopup.getContentView().findViewById(R.id.rl_black_white);
                break;
            default:
                return;
        }
        view.setPadding(6, 6, 6, 6);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through onBackPressed and is consumed; every other key returns
        // false without reaching super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the color popup is closed, and open dialogs recompute their
        // window layout.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.adjustWindowLayout();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.adjustWindowLayout();
        }
    }


    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen: it opens the main activity and finishes this
        // one; DELETE also leaves this way.
        startActivity(new Intent(this, CloudScannerMainActivity.class));
        finish();
    }


    @Override
    public void onDestroy() {
        // Quitting the crop looper stops MessageForwarder; scannerSdk is set on the init worker
        // thread, so it can still be null if the screen closes first.
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }
        if (scannerSdk != null) {
            scannerSdk.destroyContext(threadContext);
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.onDismissed();
        }
        super.onDestroy();
    }

    public void onResultCode(String resultCode) {
        // runOnUiThread lets callers on any thread report this code.
        if ("10020002".equals(resultCode.trim())) {
            runOnUiThread(this::showDeletedDialog);
        }
    }

    public final void showDeletedDialog() {
        // The dialog is built once and reused. 0 and 8 are View.VISIBLE and View.GONE, so only the
        // confirm button shows, and setCancelable(false) means only confirm closes it. Confirm
        // saves the deleted flag and finishes without opening the main screen.
        if (deleteDialog == null) {
            TipDialog2 tipDialog = new TipDialog2(this);
            tipDialog.confirmVisibility = 0;
            tipDialog.cancelVisibility = 8;
            tipDialog.confirmText = "确认";
            TextView confirmButton = tipDialog.confirmView;
            if (confirmButton != null) {
                confirmButton.setText("确认");
            }
            DialogBuilder dialog = tipDialog.setContent("当前任务已被删除", "");
            dialog.onConfirmListener = new DialogBuilder.OnConfirmListener() {
                @Override
                public boolean onConfirm() {
                    entity.setDeleted(true);
                    ScannerDbHelper.updateResult(entity, true);
                    finish();
                    return true;
                }
            };
            deleteDialog = (TipDialog2) dialog;
            deleteDialog.setCancelable(false);
        }
        deleteDialog.show();
    }

    public final ArrayList<BitmapBean> removeOldBitmaps(ArrayList<BitmapBean> data) {
        // Works on the list it is given, which loadBitmapsById passes as the activity's own
        // bitmaps field, and runs on the IO scheduler there.
        Iterator<BitmapBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            BitmapBean removeBean = iterator.next();
            // A page flagged old loses both its database row and its files.
            if (removeBean.getIsOld()) {
                iterator.remove();
                ScannerDbHelper.deleteBitmapByPicId(String.valueOf(removeBean.getPicId()));
                ScanImageHelper.deleteBitmapFilesOf(removeBean);
            }
        }
        if (!data.isEmpty()) {
            // The remaining pages are renumbered from zero, so old pages at [0, 1, 2] where 0 is
            // old become indices 0 and 1.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setIndex(i);
            }
            ScannerDbHelper.saveBitmaps(data);
        } else {
            // With no pages left, the whole result record is deleted.
            ScannerDbHelper.deleteResult(entity);
        }
        return data;
    }

    public final void initScannerSdk(final boolean isRedectBorder) {
        // Must run on the main thread, since ActivityHandler binds to the calling thread's looper.
        uiHandler = new ActivityHandler(this);
        //图像增强线程
        HandlerThread handlerThread = new HandlerThread("crop");
        handlerThread.start();
        // cropHandler is set before the worker starts, so the worker's send below always sees it.
        cropHandler = new Handler(handlerThread.getLooper(), new MessageForwarder());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK and its context are obtained off the main thread, so scannerSdk stays
                // null until this worker finishes.
                scannerSdk = ScannerSDKManager.getInstance(IdentityPreviewActivity.this);
                threadContext = scannerSdk.initThreadContext();
                // Only a redetect request posts initCode to the crop looper, where
                // MessageForwarder turns it into message 256.
                if (isRedectBorder) {
                    cropHandler.sendEmptyMessage(ScannerSDKManager.initCode);
                }
            }
        }).start();
    }

    public final String saveResultImage() {
        Bitmap bitmap = null;
        // Modes 2, 3 and 4 compose pages 0 and 1, so two pages must exist; mode 5 composes page 0
        // alone; any other mode leaves bitmap null, which is still passed to saveThumbnail.
        switch (mode) {
            case 2:
            case 3:
            case 4:
                bitmap = ListUtils.composeBitmap(mode, bitmaps.get(0), bitmaps.get(1));
                break;
            case 5:
                bitmap = ListUtils.composeBitmap(mode, bitmaps.get(0));
                break;
            default:
        }
        // The output path is ROOT_DIR + id + "/a4/" + id + ".jpg", with id the local id; e.g. id
        // "42" gives ROOT_DIR + "42/a4/42.jpg".
        String path = AppConstants.ROOT_DIR + entity.getLocal_id() + "/a4/" + entity.getLocal_id() + ".jpg";
        File image = new File(path);
        // An old file is removed and missing parent folders are created before the composed image
        // is written at quality 80.
        if (image.exists()) {
            image.delete();
        }
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        ScanImageHelper.saveThumbnail(bitmap, image.getAbsolutePath(), 80);

        // The composed bitmap is recycled once written; the returned path does not depend on
        // whether composing produced an image.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return image.getAbsolutePath();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("pengzhe", "onNewIntent");
        // A missing or empty "photoList" extra leaves the screen unchanged after bitmaps is
        // replaced.
        bitmaps = (ArrayList<BitmapBean>) intent.getSerializableExtra("photoList");
        if (bitmaps == null || bitmaps.size() == 0) {
            return;
        }
        // The new first page's filter value becomes current, so the popup highlights it.
        enhanceMode = bitmaps.get(0).getEnhance();

        ((RequestBuilder) Glide.with(this)
                .load(bitmaps.get(0).getEnhancePath())
                .transform(new ImageTransform(1, new File(bitmaps.get(0).getEnhancePath()).length())))
                .into((ImageView) findViewById(R.id.iv_step_one));
        if (bitmaps.size() > 1) {
            ((RequestBuilder) Glide.with(this)
                    .load(bitmaps.get(1).getEnhancePath())
                    .transform(new ImageTransform(1, new File(bitmaps.get(1).getEnhancePath()).length())))
                    .into((ImageView) findViewById(R.id.iv_step_next));
        }
        // The combined image is recomposed from the new pages.
        saveInBackground(this);
    }

    public void loadBitmapsById(Long taskId) {
        // Pages come back by task id; old ones are pruned on the IO thread and the result is
        // handled on the main thread.
        bitmaps = ScannerDbHelper.getSortedBitmapsByTaskId(String.valueOf(taskId));
        if (bitmaps != null && bitmaps.size() > 0) {
            Observable.just(bitmaps)
                    .map(this::removeOldBitmaps)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Observer<ArrayList<BitmapBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<BitmapBean> bitmapBeans) {
                            // The screen closes only when no page remains and the entity has no
                            // image URL to show instead; errors from the chain are ignored.
                            if (bitmapBeans.isEmpty() && TextUtils.isEmpty(entity.getImageUrl())) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (TextUtils.isEmpty(entity.getImageUrl())) {
            finish();
        }
    }

    public final void restoreWindowAlpha() {
        // Undoes the 0.9 dimming and the hidden title set by showRenamePopup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        titleView.setVisibility(View.VISIBLE);
    }

    public static boolean checkInitResult(boolean result) {
        // Returns its argument unchanged.
        return result;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the entity survives recreation; initData reads it back under the same "entity" key.
        outState.putSerializable("entity",entity);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the crop looper. It wraps each incoming what into the obj of a 256 message for
     * uiHandler, then returns false so the crop handler's own handleMessage is still called.
     */
    public class MessageForwarder implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message m = Message.obtain();
            m.what = 256;
            m.obj = msg.what;
            uiHandler.sendMessage(m);
            return false;
        }

    }
}
