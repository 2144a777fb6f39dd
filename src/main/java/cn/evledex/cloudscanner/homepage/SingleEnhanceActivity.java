/*
 * Lets the user pick one of five filters for a single scanned page, optionally turn it in
 * 90-degree steps, then write the chosen result to disk and move on. setupViews starts a worker
 * looper whose messages are forwarded to EnhanceHandler on the main thread as code 256, carrying
 * the sender's what as an init status; status 0 sets enhancing and calls startFilterEnhance.
 * enhanceAllFilters renders five half-size preview bitmaps on an IO thread, stores them in shared
 * fields and posts 768 so the main thread shows them. Tapping finish runs enhanceAndSave in the
 * background and posts 512, whose branch, chosen by deal type ordinal and task type, updates the
 * list or database and opens the sort or preview screen. The filter code lives in the bean's
 * enhance field, which both the preview selection and the final save read.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.EnhanceImageView;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import unnamed.InitRunnable;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListCallback;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

/**
 * Screen state is split between dealDto, whose bean carries the chosen filter code out through
 * onBackPressed and the finish flow, and the preview bitmaps, which exist only for display and are
 * recycled in onDestroy.
 */
public class SingleEnhanceActivity extends BaseActivity2 {

    public static final int INITIAL_INDEX = 0;

    public ScannerSDK scannerSdk;
    public ImageView imageView;
    public EnhanceImageView filterOriginal;
    public EnhanceImageView filterGrey;
    public EnhanceImageView filterEnhance;
    public EnhanceImageView filterLinear;
    public EnhanceImageView filterBlackWhite;
    /**
     * Page being edited plus its list, position, task type and deal type; initData requires both
     * it and its bean to be present.
     */
    public ScannerDealDTO dealDto;
    /**
     * Half-scale previews assigned by enhanceAllFilters on a background thread and read on the
     * main thread after message 768; they stay null before that, so an earlier
     * updateFilterSelection sets a null image.
     */
    public Bitmap bitmapOriginal;
    public Bitmap bitmapGrey;
    public Bitmap bitmapEnhance;
    public Bitmap bitmapLinear;
    public Bitmap bitmapBlackWhite;
    /**
     * Current angle in degrees, stepped down by 90 per rotate tap through 270, 180 and 90, and
     * back to 360 instead of 0; it drives the scale direction in onClick and is passed to the SDK
     * in enhanceAndSave.
     */
    public int rotation = 360;
    /**
     * Time of the last accepted tap; onClick drops taps less than 600 ms after it.
     */
    public long lastClickTime;
    /**
     * Handler on the worker looper; any message it receives becomes a 256 status message for
     * uiHandler.
     */
    public Handler cropHandler;
    public Handler uiHandler;
    /**
     * Gate for startFilterEnhance, set true only by the 256 message when the status is 0.
     */
    public boolean enhancing;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_single_enhance;
    }

    @Override
    public void initData() {
        // The caller must pass the DTO under the key "data"; a missing DTO or bean aborts the
        // screen with a runtime exception instead of running with nothing to edit.
        dealDto = (ScannerDealDTO) getIntent().getSerializableExtra("data");
        if (dealDto == null || dealDto.getBean() == null) {
            throw new RuntimeException("参数错误");
        }
        // An enhance value of 0 means no filter chosen yet: task types 2 to 5 default to 15 (the
        // 提亮 tile) and every other type to 17 (增强), so the first display has a selected filter.
        if (dealDto.getBean().getEnhance() == 0) {
            if (dealDto.getTaskType() == 2 ||
                    dealDto.getTaskType() == 3 ||
                    dealDto.getTaskType() == 4 ||
                    dealDto.getTaskType() == 5) {
                dealDto.getBean().setEnhance(15);
            } else {
                dealDto.getBean().setEnhance(17);
            }
        }
    }

    @Override
    public void preInit() {
        imageView = (ImageView) findViewById(ViewIds2.iv_image);
        filterOriginal = (EnhanceImageView) findViewById(ViewIds2.filter_original);
        filterGrey = (EnhanceImageView) findViewById(ViewIds2.filter_grey);
        filterEnhance = (EnhanceImageView) findViewById(ViewIds2.filter_enhance);
        filterEnhance = (EnhanceImageView) findViewById(ViewIds2.filter_enhance);
        filterLinear = (EnhanceImageView) findViewById(ViewIds2.filter_linear);
        filterBlackWhite = (EnhanceImageView) findViewById(ViewIds2.filter_black_white);

        // Each filter tile and the toolbar controls route their taps to onClick on this activity.
        filterOriginal.setOnClickListener(this);
        filterGrey.setOnClickListener(this);
        filterEnhance.setOnClickListener(this);
        filterLinear.setOnClickListener(this);
        filterBlackWhite.setOnClickListener(this);
        filterOriginal.setText("原图");
        filterGrey.setText("灰度");
        filterEnhance.setText("增强");
        filterLinear.setText("提亮");
        filterBlackWhite.setText("黑白");

        findViewById(ViewIds2.ll_rotate_left).setOnClickListener(this);
        findViewById(ViewIds2.ivRightMore).setVisibility(View.GONE);
        ((TextView) findViewById(ViewIds2.tvTitle)).setText("滤镜");
        findViewById(ViewIds2.tv_crop_finish).setOnClickListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        // Created before the worker looper so the forwarded status message has a target on the
        // main thread.
        uiHandler = new EnhanceHandler(this);
        // 工作线程
        HandlerThread thread = new HandlerThread("crop");
        thread.start();
        // The callback forwards whatever reaches this looper to uiHandler; InitRunnable is given
        // this activity and runs on its own separate thread.
        cropHandler = new Handler(thread.getLooper(), new ForwardingCallback());
        new Thread(new InitRunnable(this)).start();
    }

    @Override
    public void onClick(View v) {
        // Taps within 600 ms of the previous accepted tap are ignored across all buttons, which
        // also keeps rotate taps at least 600 ms apart.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int viewId = v.getId();
        if (viewId == ViewIds2.ivBack) {
            onBackPressed();
        } else if (viewId == ViewIds2.ll_rotate_left) {
            // Rotation needs the original bitmap's aspect ratio, so taps are ignored until the
            // previews exist.
            if (bitmapOriginal == null) {
                return;
            }
            // Works out the scale that lets the image fit after a quarter turn. Example: a
            // 1000x2000 view and an 800x600 bitmap give ratios 0.5 and 1.333, so this branch runs:
            // initWidth 1000, initHeight 2000, finalWidth 1500 exceeds 1000, initHeight becomes
            // 2000*1000/1500 = 1333.3, and the scale is 1.333.
            float imageRatio = imageView.getWidth() / (float) imageView.getHeight();
            float bitmapRatio = bitmapOriginal.getWidth() / (float) bitmapOriginal.getHeight();
            float initWidth;
            float initHeight;
            if (bitmapRatio >= imageRatio) {
                // 横向铺满
                initWidth = imageView.getWidth();
                initHeight = imageView.getHeight();
                float finalWidth = initHeight / bitmapRatio;
                if (finalWidth > imageView.getWidth()) {
                    // 横向溢出，再缩小
                    initHeight *= imageView.getWidth() / finalWidth;
                }
            } else {
                // 纵向铺满
                initHeight = imageView.getWidth();
                // Here the view's sides are swapped: with the same 1000x2000 view and a 600x1600
                // bitmap (ratio 0.375), initHeight is 1000 and initWidth 2000, finalHeight 375
                // does not exceed 2000, so the scale is 0.5.
                initWidth = imageView.getHeight();
                float finalHeight = initHeight * bitmapRatio;
                if (finalHeight > imageView.getHeight()) {
                    // 纵向溢出，再缩小
                    initHeight *= imageView.getHeight() / finalHeight;
                }
            }

            ObjectAnimator animator1;
            ObjectAnimator animator2;
            float scale = initHeight / initWidth;
            // From an upright angle (360 or 180) the view scales from 1 to scale while turning
            // sideways; from a sideways angle it scales from scale back to 1, so the size matches
            // the orientation being entered.
            if (rotation % 180 == 0) {
                animator1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, scale);
                animator2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1, scale);
            } else {
                animator1 = ObjectAnimator.ofFloat(imageView, "scaleX", scale, 1);
                animator2 = ObjectAnimator.ofFloat(imageView, "scaleY", scale, 1);
            }
            // Turns counter-clockwise by 90 degrees from the current angle; the three animators
            // run together for 800 ms.
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(imageView, "rotation", rotation, rotation - 90);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(800);
            set.setTarget(imageView);
            set.play(animator3).with(animator1).with(animator2);
            set.start();
            // After 90 the value would reach 0, so it wraps to 360; the next animation then starts
            // at 360, the same visual angle.
            rotation -= 90;
            if (rotation <= 0) {
                rotation = 360;
            }
        } else if (viewId == ViewIds2.filter_original) {
            // Filter taps only change the bean's code and swap the shown preview; nothing is
            // written to disk until finish is tapped.
            dealDto.getBean().setEnhance(-1);
            animateMask();
            updateFilterSelection();
        } else if (viewId == ViewIds2.filter_grey) {
            dealDto.getBean().setEnhance(10);
            animateMask();
            updateFilterSelection();
        } else if (viewId == ViewIds2.filter_enhance) {
            dealDto.getBean().setEnhance(17);
            animateMask();
            updateFilterSelection();
        } else if (viewId == ViewIds2.filter_linear) {
            dealDto.getBean().setEnhance(15);
            animateMask();
            updateFilterSelection();
        } else if (viewId == ViewIds2.filter_black_white) {
            dealDto.getBean().setEnhance(16);
            animateMask();
            updateFilterSelection();
        } else if (viewId == ViewIds2.tv_crop_finish) {
            // The button stays disabled until an error path or a branch that stays on this screen
            // re-enables it, so a second save cannot start while one is running.
            findViewById(ViewIds2.tv_crop_finish).setClickable(false);
            // 转换图片，完成后发送消息更新UI
            sendResultAsync(512);
        } else if (viewId == ViewIds2.ll_photo_continue) {
            // 转换图片，完成后发送消息更新UI
            sendResultAsync(1024);
        }
    }

    public final void sendResultAsync(final int what) {
        // The dialog shown here is hidden by the 512 branches or by onError below, not by onNext.
        progressDialog.showProgressDialog(getString(StringResourceIds.cls_processing));
        // enhanceAndSave runs on an IO thread and the result comes back on the main thread, where
        // only the message code is passed on; the Boolean value itself is not checked.
        Observable.just(dealDto.getBean())
                .subscribeOn(IoScheduler.io())
                .map(bitmapBean -> enhanceAndSave(bitmapBean))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object result) {
                        // Handled by EnhanceHandler, where 512 is the finish flow.
                        uiHandler.sendEmptyMessage(what);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open and the finish button works again.
                        progressDialog.hiddenProgressDialog();
                        findViewById(ViewIds2.tv_crop_finish).setClickable(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Static with a weak reference so queued messages hold the activity only weakly; every use
     * reads the reference again.
     */
    public static class EnhanceHandler extends Handler {
        public final WeakReference<SingleEnhanceActivity> activityRef;

        public EnhanceHandler(SingleEnhanceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on an IO thread from the 512 flow for deal type ordinals 2 and 3. Normalises the
         * bean's paths, loads the scan result by the bean's task id and returns false if none
         * exists, leaving list and database untouched. Otherwise it marks the result updated,
         * saves the result and the bean, deletes the bean's bitmap files, puts the bean back into
         * the list at the DTO's position and stores the result as the DTO's task.
         */
        public final Boolean updateBeanRecord(BitmapBean bitmapBean) {
            ScanImageHelper.normalizeBitmapPaths(bitmapBean, true);
            ScannerResultEntity result = ScannerDbHelper.getResultByLocalId(bitmapBean.getTaskId());
            if (result == null) {
                return false;
            }
            result.setUpdate(true);
            ScannerDbHelper.updateResult(result, true);
            ScannerDbHelper.updateBitmap(bitmapBean);
            ScanImageHelper.deleteBitmapFiles(bitmapBean);
            activityRef.get().dealDto.getList().set(activityRef.get().dealDto.getPosition(), bitmapBean);
            activityRef.get().dealDto.setTask(result);
            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity is gone; they are then dropped.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    // The payload is the what of the message that reached the worker looper; 0
                    // means initialisation succeeded, anything else shows a toast and leaves
                    // filters off.
                    final int initResult = (Integer) msg.obj;
                    if (initResult != 0) {
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                        setEnhancing(activityRef.get(), false);
                    } else {
                        setEnhancing(activityRef.get(), true);
                        activityRef.get().startFilterEnhance(activityRef.get().dealDto.getBean());
                    }
                    break;
                case 768:
                    // All five previews were assigned before 768 was posted, so each tile gets its
                    // bitmap; the main image then follows the current filter code.
                    activityRef.get().filterOriginal.setImageBitmap(activityRef.get().bitmapOriginal);
                    activityRef.get().filterGrey.setImageBitmap(activityRef.get().bitmapGrey);
                    activityRef.get().filterEnhance.setImageBitmap(activityRef.get().bitmapEnhance);
                    activityRef.get().filterLinear.setImageBitmap(activityRef.get().bitmapLinear);
                    activityRef.get().filterBlackWhite.setImageBitmap(activityRef.get().bitmapBlackWhite);
                    // 刷新图片，更新选中状态
                    activityRef.get().updateFilterSelection();
                    activityRef.get().progressDialog.hiddenProgressDialog();
                    break;
                case 512:
                    // Branches on the deal type's ordinal first, then on the task type.
                    switch (activityRef.get().dealDto.getDealType().ordinal()) {
                        case 0:
                            // Ordinal 0 appends the finished bean to the list before any
                            // navigation.
                            activityRef.get().dealDto.addBitmapBean(activityRef.get().dealDto.getBean());
                            switch (activityRef.get().dealDto.getTaskType()) {
                                case 1:
                                case 6:
                                    // Task types 1 and 6 relocate the list's images, then
                                    // openSortOperation measures the page and opens the sort
                                    // screen from the callback.
                                    ScanImageHelper.relocateImagesAsync(activityRef.get().dealDto.getList(), new ListCallback() {
                                        @Override
                                        public void onSortResult(ArrayList<BitmapBean> list) {
                                            openSortOperation(activityRef.get());
                                        }
                                    });
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // Task types 2 to 5 clean the list's bitmaps, then open the
                                    // editable single preview at the last index, which is the bean
                                    // just appended, and close this screen.
                                    ScanImageHelper.cleanBitmapsAsync(activityRef.get().dealDto.getList(), new ListCallback() {
                                        @Override
                                        public void onSortResult(ArrayList<BitmapBean> list) {
                                            activityRef.get().progressDialog.hiddenProgressDialog();
                                            Intent intent = new Intent(activityRef.get(), SinglePreviewActivity.class);
                                            intent.putExtra("isEditAble", true);
                                            intent.putExtra("photoList", activityRef.get().dealDto.getList());
                                            intent.putExtra("position", activityRef.get().dealDto.getList().size() - 1);
                                            activityRef.get().startActivity(intent);
                                            activityRef.get().finish();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 3:
                            // Ordinals 2 and 3 replace an existing page: the database update runs
                            // off the main thread and navigation happens only if it returned true;
                            // a false result just hides the dialog in onComplete.
                            Observable.just(activityRef.get().dealDto.getBean())
                                    .subscribeOn(IoScheduler.io())
                                    .map(bitmapBean -> updateBeanRecord(bitmapBean))
                                    .observeOn(MainThreadScheduler.mainThread())
                                    .subscribe(new Observer() {

                                        @Override
                                        public void onSubscribe(Disposable disposable) {

                                        }

                                        @Override
                                        public void onNext(Object result) {
                                            if ((Boolean) result) {
                                                // 执行完本地操作，跳转到预览页
                                                Intent intent;
                                                // Task types 6 and 1 go to the editable single
                                                // preview; every other type goes to the identity
                                                // preview. Both open at the DTO's own position.
                                                if (activityRef.get().dealDto.getTaskType() == 6
                                                        || activityRef.get().dealDto.getTaskType() == 1) {
                                                    intent = new Intent(activityRef.get(), SinglePreviewActivity.class);
                                                    intent.putExtra("isEditAble", true);
                                                } else {
                                                    intent = new Intent(activityRef.get(), IdentityPreviewActivity.class);
                                                }
                                                intent.putExtra("photoList", activityRef.get().dealDto.getList());
                                                intent.putExtra("position", activityRef.get().dealDto.getPosition());
                                                activityRef.get().startActivity(intent);
                                                activityRef.get().finish();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            activityRef.get().progressDialog.hiddenProgressDialog();
                                            activityRef.get().findViewById(ViewIds2.tv_crop_finish).setClickable(true);
                                        }

                                        @Override
                                        public void onComplete() {
                                            activityRef.get().progressDialog.hiddenProgressDialog();
                                        }
                                    });
                            break;
                        case 1:
                            // Any other task type returns here without sending further messages,
                            // and the screen is usable again.
                            if (activityRef.get().dealDto.getTaskType() != 1
                                    && activityRef.get().dealDto.getTaskType() != 6) {
                                activityRef.get().progressDialog.hiddenProgressDialog();
                                activityRef.get().findViewById(ViewIds2.tv_crop_finish).setClickable(true);
                                return;
                            }
                            // For task types 1 and 6 the bean is appended and the list relocated
                            // before the sort screen opens, the same path as ordinal 0.
                            activityRef.get().dealDto.addBitmapBean(activityRef.get().dealDto.getBean());
                            ScanImageHelper.relocateImagesAsync(activityRef.get().dealDto.getList(), new ListCallback() {
                                @Override
                                public void onSortResult(ArrayList<BitmapBean> list) {
                                    openSortOperation(activityRef.get());
                                }
                            });
                            break;
                        default:
                            activityRef.get().progressDialog.hiddenProgressDialog();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Sets the flag on the given activity and returns the value it was given.
     */
    public static boolean setEnhancing(SingleEnhanceActivity activity, boolean enhancing) {
        activity.enhancing = enhancing;
        return enhancing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the result intent from onBackPressed is set before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新滤镜选中状态
     */
    public final void updateFilterSelection() {
        // One tile is marked when the code is -1, 10, 17, 15 or 16; any other code marks none, and
        // the default case leaves the main image as it was.
        filterOriginal.setPick(dealDto.getBean().getEnhance() == -1);
        filterGrey.setPick(dealDto.getBean().getEnhance() == 10);
        filterEnhance.setPick(dealDto.getBean().getEnhance() == 17);
        filterLinear.setPick(dealDto.getBean().getEnhance() == 15);
        filterBlackWhite.setPick(dealDto.getBean().getEnhance() == 16);
        switch (dealDto.getBean().getEnhance()) {
            case -1:
                imageView.setImageBitmap(bitmapOriginal);
                break;
            case 10:
                imageView.setImageBitmap(bitmapGrey);
                break;
            case 17:
                imageView.setImageBitmap(bitmapEnhance);
                break;
            case 16:
                imageView.setImageBitmap(bitmapBlackWhite);
                break;
            case 15:
                imageView.setImageBitmap(bitmapLinear);
                break;
            default:
                break;
        }
    }

    /**
     * 滤镜增强资源释放方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; each preview is recycled only if enhanceAllFilters got far
        // enough to create it.
        if (null != bitmapOriginal) {
            bitmapOriginal.recycle();
        }
        if (null != bitmapGrey) {
            bitmapGrey.recycle();
        }
        if (null != bitmapEnhance) {
            bitmapEnhance.recycle();
        }
        if (null != bitmapLinear) {
            bitmapLinear.recycle();
        }
        if (null != bitmapBlackWhite) {
            bitmapBlackWhite.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the DTO, including any filter code picked here, with result code 1 whether or
        // not the page was saved.
        Intent intent = new Intent();
        intent.putExtra("data", dealDto);
        setResult(1, intent);
        // 结束本activity
        finish();
    }

    /**
     * 进入排序页面
     */
    public static void openSortOperation(SingleEnhanceActivity activity) {
        // 先计算bitmap宽高比
        if (activity.dealDto.getBean() != null) {
            // Reads the enhanced file written by enhanceAndSave only to measure it; for example a
            // 1200x1600 file gives a ratio of 0.75. The decoded bitmap is recycled right after.
            Bitmap enhanceBitmap = BitmapFactory.decodeFile(activity.dealDto.getBean().getEnhancePath());
            activity.dealDto.getBean().setWidthHeightRatio(enhanceBitmap.getWidth() / (float) enhanceBitmap.getHeight());
            enhanceBitmap.recycle();
        }
        activity.progressDialog.hiddenProgressDialog();
        // The dialog from the finish flow is hidden just before the sort screen starts.
        ScannerSortOperationActivity.startSortOperation(activity, activity.dealDto);
    }

    /**
     * Inner class so it can reach uiHandler; it uses only the what of the incoming message.
     */
    public class ForwardingCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // 再发送到ui线程
            Message msgUI = Message.obtain();
            msgUI.what = 256;
            msgUI.obj = message.what;
            uiHandler.sendMessage(msgUI);
            // Returning false lets the Handler fall through to its own handleMessage, which a
            // plain Handler leaves empty.
            return false;
        }
    }

    public final void startFilterEnhance(final BitmapBean enhanceBean) {
        // Does nothing until the 256 message has reported a successful initialisation.
        if (!enhancing) {
            return;
        }
        progressDialog.showProgressDialog(getString(StringResourceIds.cls_processing));
        // enhanceBean and the emitted bitmapBean are the same object from just, so the work is on
        // the page being edited; the dialog is hidden on completion or error.
        Observable.just(enhanceBean)
                .subscribeOn(IoScheduler.io())
                .map(bitmapBean -> enhanceAllFilters(enhanceBean, bitmapBean))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.hiddenProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.hiddenProgressDialog();
                    }
                });
    }

    /**
     * Builds the previews in the order original (-1), 15, 17, 10 and 16 inside one SDK thread
     * context. Each pass decodes the trimmed file again, so filters never stack on an earlier
     * result, encodes the filtered image to bytes at quality 80, decodes that into a Bitmap and
     * halves it through the matrix, for example 2000x3000 becomes 1000x1500, then releases the SDK
     * image.
     */
    private Boolean enhanceAllFilters(BitmapBean enhanceBean, BitmapBean bitmapBean) {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        int threadContext = scannerSdk.initThreadContext();
        int imageClient = scannerSdk.decodeImageS(enhanceBean.getTrimPath());
        scannerSdk.enhanceImage(threadContext, imageClient, -1);
        byte[] enhanceImage = scannerSdk.saveImageToByte(imageClient, 80);
        bitmapOriginal = BitmapFactory.decodeByteArray(enhanceImage, 0, enhanceImage.length);
        bitmapOriginal = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
        scannerSdk.releaseImage(imageClient);

        imageClient = scannerSdk.decodeImageS(enhanceBean.getTrimPath());
        scannerSdk.enhanceImage(threadContext, imageClient, 15);
        enhanceImage = scannerSdk.saveImageToByte(imageClient, 80);
        bitmapLinear = BitmapFactory.decodeByteArray(enhanceImage, 0, enhanceImage.length);
        bitmapLinear = Bitmap.createBitmap(bitmapLinear, 0, 0, bitmapLinear.getWidth(), bitmapLinear.getHeight(), matrix, true);
        scannerSdk.releaseImage(imageClient);

        imageClient = scannerSdk.decodeImageS(enhanceBean.getTrimPath());
        scannerSdk.enhanceImage(threadContext, imageClient, 17);
        enhanceImage = scannerSdk.saveImageToByte(imageClient, 80);
        bitmapEnhance = BitmapFactory.decodeByteArray(enhanceImage, 0, enhanceImage.length);
        bitmapEnhance = Bitmap.createBitmap(bitmapEnhance, 0, 0, bitmapEnhance.getWidth(), bitmapEnhance.getHeight(), matrix, true);
        scannerSdk.releaseImage(imageClient);

        imageClient = scannerSdk.decodeImageS(enhanceBean.getTrimPath());
        scannerSdk.enhanceImage(threadContext, imageClient, 10);
        enhanceImage = scannerSdk.saveImageToByte(imageClient, 80);
        bitmapGrey = BitmapFactory.decodeByteArray(enhanceImage, 0, enhanceImage.length);
        bitmapGrey = Bitmap.createBitmap(bitmapGrey, 0, 0, bitmapGrey.getWidth(), bitmapGrey.getHeight(), matrix, true);
        scannerSdk.releaseImage(imageClient);

        imageClient = scannerSdk.decodeImageS(enhanceBean.getTrimPath());
        scannerSdk.enhanceImage(threadContext, imageClient, 16);
        enhanceImage = scannerSdk.saveImageToByte(imageClient, 80);
        bitmapBlackWhite = BitmapFactory.decodeByteArray(enhanceImage, 0, enhanceImage.length);
        bitmapBlackWhite = Bitmap.createBitmap(bitmapBlackWhite, 0, 0, bitmapBlackWhite.getWidth(), bitmapBlackWhite.getHeight(), matrix, true);
        scannerSdk.releaseImage(imageClient);
        // Posted once all five fields are set and before the context is destroyed; the main thread
        // reads the fields only after this message.
        uiHandler.sendEmptyMessage(768);
        scannerSdk.destroyContext(threadContext);
        return true;
    }

    /**
     * Writes the final page for the finish flow. The rotation is applied and saved over the
     * trimmed file at quality 100 first, so that file keeps the rotated but unfiltered image; the
     * chosen filter is then applied to the same image and written to the enhance path at quality
     * 80, and the bean is marked finished.
     */
    private Boolean enhanceAndSave(BitmapBean bean) {
        int threadContext = scannerSdk.initThreadContext();
        int imageClient = scannerSdk.decodeImageS(bean.getTrimPath());
        scannerSdk.rotateAndScaleImageS(threadContext, imageClient, rotation);
        scannerSdk.saveImage(imageClient, bean.getTrimPath(), 100);
        scannerSdk.enhanceImage(threadContext, imageClient, bean.getEnhance());
        scannerSdk.saveImage(imageClient, bean.getEnhancePath(), 80);
        bean.setEnhanceFinished(true);
        scannerSdk.releaseImage(imageClient);
        scannerSdk.destroyContext(threadContext);
        return true;
    }

    public final void animateMask() {
        final View maskView = findViewById(ViewIds2.mask_view);
        // Slides the mask down by its own height over 800 ms, visible only while the animation
        // runs; a mask with height 0 does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "translationY", 0, maskView.getHeight());
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


}
