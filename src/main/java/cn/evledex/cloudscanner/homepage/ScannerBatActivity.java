/*
 * Lets the user pick several scanned pages from one scan task and act on them together: share,
 * recolor, delete, rotate, run text recognition, or save to the album, and also reorder pages by
 * dragging in a three-column grid. The page list bitmapBeans and each page's select flag are the
 * state that every operation reads. Slow work runs off the main thread on plain threads, RxJava
 * schedulers, or a HandlerThread. Results come back through the static UiHandler as numbered
 * messages (256, 514, 515, 516), which refresh the grid and persist changes through
 * ScannerDbHelper. The processing flag blocks new operations until a batch reports success.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import cn.evledex.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import cn.evledex.chad.library.adapter.base.listener.OnItemDragListener;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.utils.DisplayUtils;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BasePresenter2;
import unnamed.BatchEnhanceSubscriber;
import unnamed.BatchExportPresenter;
import unnamed.BatchMenuDialog;
import unnamed.BatchMenuListener;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import io.reactivex.disposables.Disposable;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.InitRunnable;
import unnamed.IntHolder;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.PhotoPreviewAdapter;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerUploader;
import unnamed.SpaceItemDecoration2;
import unnamed.StringResourceIds;
import unnamed.StyleRes;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ViewIds2;
import unnamed.WordRecordResolver;

/**
 * 扫描图片批量操作
 */
public class ScannerBatActivity extends BaseActivity2 implements View.OnClickListener, OperationBarView.OnItemClickListener {
    public static final int DEFAULT_CONTEXT = 0;

    public RecyclerView recyclerView;
    public CheckBox selectAllBox;
    public OCRLoadingView ocrLoadingView;
    public PopupWindow colorFilterPopup;

    /**
     * Grid adapter built in setupViews over the same bitmapBeans list, so toggling a bean's select
     * flag only needs a notify call to show up.
     */
    public PhotoPreviewAdapter adapter;
    /**
     * Pages of the current scan task in display order; each bean's index is rewritten to match its
     * list position after drags and deletes, and only beans with select set are acted on.
     */
    public ArrayList<BitmapBean> bitmapBeans = new ArrayList<>();
    public ScannerResultEntity resultEntity;
    public OperationBarView operationBar;

    public UiHandler uiHandler; // 主线程消息处理
    public Handler workerHandler; // 图片处理线程

    // 扫描sdk
    public ScannerSDK scannerSdk;
    // 当前上下文id
    public int contextId;
    // 图片增强是否初始化成功
    public boolean enhanceAllowed = false;
    // 是否正在处理
    public boolean processing;
    /**
     * Time of the last accepted tap; onItemClick and onClick drop taps that come within 600 ms of
     * it.
     */
    public long lastClickTime;

    /**
     * Kept so a second delete tap dismisses the previous dialog before building a new one, and so
     * onConfigurationChanged and onDestroy can reach it.
     */
    public CheckBoxDialog deleteDialog;
    public SharePopup sharePopup;
    public EmailSendDialog loadingDialog;
    public BatchMenuDialog batchMenuDialog;

    public String taskId;

    /**
     * Adapter position to scroll to when the grid is first shown; -1 means no scrolling.
     */
    public int position;

    @Override
    public void preInit() {
        // 停止可能正在进行上传任务
        ScannerUploader.getInstance().stopUpload();

        // The handler is created before the worker thread and the loading thread start, because
        // both post their results into it.
        uiHandler = new UiHandler(this);
        // workThread
        HandlerThread handlerThread = new HandlerThread("crop");
        handlerThread.start();
        // Every message this worker handler processes is re-sent to uiHandler as a 256 message by
        // ForwardCallback, so the result code reaches the main thread.
        workerHandler = new Handler(handlerThread.getLooper(), new ForwardCallback());

        // 加载图片
        new Thread(new InitRunnable(this)).start();

        // operation bar
        operationBar = (OperationBarView) findViewById(ViewIds2.bottom_layout);
        ocrLoadingView = (OCRLoadingView) findViewById(ViewIds2.ocr_loading);
        // 相册
        recyclerView = (RecyclerView) findViewById(ViewIds2.rv_photos);
        // 返回按钮
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        // 全选/取消全选
        findViewById(ViewIds2.tvRight).setOnClickListener(this);

        // operation操作的数据项
        ArrayList<OperationBarView.OperationItem> operationItems = new ArrayList<>();
        // The order of these items matters: COLOR_FILTER sits at index 1, which
        // showColorFilterPopup uses when it highlights and clears the bar item.
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_color_filter, getString(StringResourceIds.color), OperationBarView.OperationEnum.COLOR_FILTER));
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_delete, getString(StringResourceIds.scanner_del), OperationBarView.OperationEnum.DELETE));
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_rotate, getString(StringResourceIds.rotate), OperationBarView.OperationEnum.ROTATE));
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr, getString(StringResourceIds.cls_scanner_document), OperationBarView.OperationEnum.OCR));
        operationItems.add(
                new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_image, getString(StringResourceIds.cls_save_photo), OperationBarView.OperationEnum.SAVE_BITMAP));
        operationBar.items = operationItems;
        operationBar.listener = this;
        operationBar.refreshItems(operationItems);
    }

    // 显示选择了文字识别词条
    public void openWordPreview(List<BitmapBean> bitmapBeanList, WordRecordEntity record, boolean isNewBuild) {
        // 显示文字识别列表
        WordPreviewActivity.start2(this, record, isNewBuild, "文字识别_" + resultEntity.getName() + "_part",
                (ArrayList<BitmapBean>) bitmapBeanList);

        ocrLoadingView.stopLoading();
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        // Drops double taps within 600 ms and any tap while a rotate or filter batch is still
        // running; processing is cleared only by the 516 message.
        if (System.currentTimeMillis() - lastClickTime < 600 || processing) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Every operation needs at least one selected page; with none, only a toast is shown.
        if (countSelected() <= 0) {
            ToastUtil.toastCloudScanMsg("请选择图片");
            return;
        }
        switch (item.operation) {
            case COLOR_FILTER:// 选择模式点击颜色滤镜
                showColorFilterPopup(view);
                break;
            case SHARE:// 点击分享和保存
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    ArrayList<BitmapBean> selectItems = new ArrayList<>();
                    // Sharing is refused as a whole if any selected page has no enhanced file yet;
                    // the loop works on a copy so the list may change while it runs.
                    for (BitmapBean photo : ListUtils.copyOf(bitmapBeans)) {
                        if (photo.isSelect() && TextUtils.isEmpty(photo.getEnhancePath())) {
                            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                            return;
                        }
                        if (photo.isSelect()) {
                            selectItems.add(photo);
                        }
                    }
                    if (selectItems.size() == 0) {
                        return;
                    }
                    ((BatchExportPresenter) presenter).exportImages(selectItems);
                } else {
                    // Without storage permission, an explanation dialog is shown first; its
                    // confirm button triggers the real request with request code 102.
                    PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = this::requestSdcardPermissionRetry;
                    permissionDialog.show();
                }
                break;
            case DELETE: {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }

                String title;
                // Deleting every page also deletes the task, so the wording changes; for example,
                // 3 of 8 selected gives the count form with 3.
                if (countSelected() == bitmapBeans.size()) {
                    title = "删除全部图片，当前扫描任务也同步删除，是否确认删除？";
                } else {
                    title = String.format("确认要删除这%s张图片吗？", countSelected());
                }
                List<PdfRecordEntity> pdfRecords = ScannerDbHelper.getPdfRecords(resultEntity.getTask_id(),
                                resultEntity.getLocal_id());
                deleteDialog = new CheckBoxDialog(this);
                deleteDialog.cancelText = "取消";
                deleteDialog.confirmText = "确认";
                deleteDialog.title = title;
                deleteDialog.checkBoxText = "同时删除PDF存档记录";
                // The option to remove PDF archive records is offered only when all pages go and
                // the task has at least one PDF record; otherwise deletePDF stays false.
                deleteDialog.showCheckBox = countSelected() == bitmapBeans.size() && pdfRecords.size() != 0;
                deleteDialog.listener = new CheckBoxDialog.ButtonListener() {
                                         @Override
                                         public void onCancel(boolean isChecked) {

                                         }

                                         @Override
                                         public void onConfirm(final boolean deletePDF) {
                                             progressDialog.showProgressDialog("正在删除图片...");
                                             // The deletion runs on the IO scheduler over a copy
                                             // of the list, so the grid keeps its data until
                                             // onNext swaps in the result on the main thread.
                                             Observable.just(ListUtils.copyOf(bitmapBeans))
                                                     .map(bitmapBeans -> {
                                                             // 执行删除操作
                                                             Iterator<BitmapBean> iterator = bitmapBeans.iterator();

                                                             while (iterator.hasNext()) {
                                                                 BitmapBean bitmap = iterator.next();
                                                                 if (bitmap.isSelect()) {
                                                                     // Selected beans leave the working list and are
                                                                     // stored with a deleted flag rather than dropped
                                                                     // from the database.
                                                                     iterator.remove();
                                                                     bitmap.setDeleted(true);
                                                                     ScannerDbHelper.updateBitmap(bitmap);
                                                                 }
                                                             }

                                                             // 仍有剩余数据,直接保存
                                                             if (!bitmapBeans.isEmpty()) {
                                                                 // Surviving pages are renumbered 0..n-1 so stored
                                                                 // order has no gaps; for example, deleting the
                                                                 // middle of three pages leaves indexes 0 and 1.
                                                                 for (int i = 0; i < bitmapBeans.size(); i++) {
                                                                     ((BitmapBean) bitmapBeans.get(i)).setIndex(i);
                                                                 }
                                                                 ScannerDbHelper.saveBitmaps(bitmapBeans);
                                                                 // The task record takes the new page count and uses
                                                                 // the first remaining page's enhanced image as its
                                                                 // cover. With no task record, the method returns
                                                                 // early and the final updateResult is skipped.
                                                                 if (resultEntity != null) {
                                                                     resultEntity.setNum(bitmapBeans.size());
                                                                     resultEntity.setImageUrl(((BitmapBean) bitmapBeans.get(0)).getEnhancePath());
                                                                     resultEntity.setUpdate(true);
                                                                 } else {
                                                                     return bitmapBeans;
                                                                 }
                                                             } else {
                                                                 // When no page is left, the PDF records and their
                                                                 // local files are removed only if the user ticked
                                                                 // the checkbox; the task itself is always marked
                                                                 // deleted.
                                                                 if (deletePDF) {
                                                                     // 删除当前pdf记录
                                                                     List<PdfRecordEntity> deleteRecords =
                                                                             ScannerDbHelper.removePdfRecords(resultEntity);
                                                                     for (PdfRecordEntity entity : deleteRecords) {
                                                                         ScanImageHelper.deleteIfExists(new File(entity.getPdf_local_path()));
                                                                     }
                                                                 }
                                                                 resultEntity.setDeleted(true);
                                                             }

                                                             ScannerDbHelper.updateResult(resultEntity, true);
                                                             return bitmapBeans;
                                                     })
                                                     .subscribeOn(IoScheduler.io())
                                                     .observeOn(MainThreadScheduler.mainThread())
                                                     .subscribe(new Observer<ArrayList>() {
                                                         @Override
                                                         public void onSubscribe(Disposable d) {

                                                         }

                                                         @Override
                                                         public void onNext(ArrayList value) {
                                                             // A non-empty result replaces the activity's list
                                                             // and resets the adapter. An empty one means the
                                                             // task is gone, so the screen returns to the main
                                                             // screen and closes.
                                                             if (!value.isEmpty()) {
                                                                 bitmapBeans = value;
                                                                 updateTitle();
                                                                 adapter.setNewData(value);
                                                                 recyclerView.setAdapter(adapter);
                                                             } else {
                                                                 Intent intent = new Intent(ScannerBatActivity.this,
                                                                         CloudScannerMainActivity.class);
                                                                 context.startActivity(intent);
                                                                 finish();
                                                             }
                                                         }

                                                         @Override
                                                         public void onError(Throwable e) {
                                                             // On failure, the progress dialog is hidden here
                                                             // because onComplete does not run after onError.
                                                             progressDialog.hiddenProgressDialog();
                                                             ToastUtil.toastCloudScanMsg("删除失败");
                                                         }

                                                         @Override
                                                         public void onComplete() {
                                                            progressDialog.hiddenProgressDialog();
                                                         }
                                                     });
                                         }
                                     };
                deleteDialog.setCancelable(false);
                deleteDialog.show();
                break;
            }
            case ROTATE: // 旋转
                // Rotation reuses the filter path with a non-zero angle; each tap turns the
                // selected pages by -90 degrees.
                applyFilterOrRotate(-1, -90);
                break;
            case OCR: // 文字识别
                BatchExportPresenter presenter = (BatchExportPresenter) this.presenter;
                ArrayList<BitmapBean> items = new ArrayList<>();
                for (BitmapBean photo : bitmapBeans) {
                    if (photo.isSelect()) {
                        items.add(photo);
                    }
                }
                // Recognition records are looked up by the joined IDs of the selected pages, so a
                // different selection gives a different key and a new recognition run.
                String picIds = ScanImageHelper.joinPicIds(items);

                List<WordRecordEntity> wordRecords = ScannerDbHelper.getWordRecords(picIds, 0);
                // A type-0 record is used only if it has words and a PDF path. Otherwise a type-1
                // record with a PDF path is tried. If neither exists, old records for these images
                // are deleted and recognition starts again.
                if (wordRecords == null || wordRecords.size() == 0 ||
                        wordRecords.get(0).getWordTotal() == 0 || TextUtils.isEmpty(wordRecords.get(0).getPdfLocalPath())) {
                    wordRecords = ScannerDbHelper.getWordRecords(picIds, 1);
                    if (wordRecords == null || wordRecords.size() == 0 || TextUtils.isEmpty(wordRecords.get(0).getPdfLocalPath())) {
                        ScanImageHelper.deleteWordRecordsByImage(picIds);
                        // 没有记录,重新识别处理
                        int size = items.size();
                        // 存储生成的文字识别PDF关联数据
                        WordRecordEntity[] generateRecords = new WordRecordEntity[size];
                        ArrayList list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // Each page becomes its own single-item Observable on the presenter's
                            // scheduler, and merge combines them so pages are processed
                            // independently and not as one chain.
                            list.add(Observable.just(i)
                                    .subscribeOn(presenter.scheduler)
                                    .map(new WordRecordResolver(presenter, items, generateRecords)));
                        }

                        Observable.merge(list)
                                .subscribeOn(IoScheduler.io())
                                .observeOn(MainThreadScheduler.mainThread())
                                .subscribe(new BatchEnhanceSubscriber(presenter, items, generateRecords));
                        // Returns here because the preview is opened later through the subscriber;
                        // falling through would try to read a record that does not exist yet.
                        return;
                    }
                }
                WordRecordEntity wordRecord = wordRecords.get(0);
                ((ScannerBatActivity) presenter.view).openWordPreview(items, wordRecord, false);
                break;
            case SAVE_BITMAP:// 保存到相册
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    // As with sharing, saving is refused if any selected page still lacks its
                    // enhanced file. The actual save choices are handled by BatchMenuListener.
                    for (BitmapBean photo : ListUtils.copyOf(bitmapBeans)) {
                        if (photo.isSelect() && TextUtils.isEmpty(photo.getEnhancePath())) {
                            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                            return;
                        }
                    }
                    if (batchMenuDialog != null) {
                        batchMenuDialog.dismiss();
                    }
                    // Any earlier menu dialog is dismissed first so only one is attached to the
                    // window.
                    batchMenuDialog = new BatchMenuDialog(this, new BatchMenuListener(this));
                    batchMenuDialog.show();
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = this::requestSdcardPermission;
                    permissionDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both permission helpers make the same request for storage permissions with request code 102
     * and the sdcard explanation text.
     */
    private void requestSdcardPermission(View view) {
        EasyPermissionsHelper.requestPermissions(this, StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    private void requestSdcardPermissionRetry(View view) {
        EasyPermissionsHelper.requestPermissions(this, StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    @Override
    public BasePresenter2 createPresenter() {
        // The presenter is created as a BatchExportPresenter, which is why onItemClick can cast
        // presenter to that type for export and recognition.
        return new BatchExportPresenter(this);
    }

    // 将工作线程的消息转发到主线程
    public class ForwardCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            Message message = Message.obtain();
            message.what = 256;
            message.obj = what;
            uiHandler.sendMessage(message);
            return false;
        }

    }

    // 颜色滤镜和旋转共用此方法,rotate为0时应用颜色滤镜
    public final void applyFilterOrRotate(final int colorFilter, final int rotate) {
        // 如果增强功能初始化失败,不再进行处理
        if (!enhanceAllowed) {
            return;
        }
        // If nothing is selected, no thread starts and processing stays false.
        final List<BitmapBean> selectItems = new ArrayList<>();
        for (BitmapBean photo : bitmapBeans) {
            if (photo.isSelect()) {
                selectItems.add(photo);
            }
        }
        if (selectItems.size() > 0) {
            progressDialog.showProgressDialog("正在处理图片...");
            // Set on the calling thread before the worker starts, so onItemClick ignores taps at
            // once; message 516 clears it.
            processing = true;
            new Thread() {
                @Override
                public void run() {
                    // The thread context is created per batch and destroyed after the loop. It is
                    // separate from contextId, which onDestroy releases.
                    int context = scannerSdk.initThreadContext();
                    for (BitmapBean photo : selectItems) {
                        int bitmap;
                        if (rotate != 0) {
                            // 调整四点裁剪的位置
                            if (!TextUtils.isEmpty(photo.getViewCropBounds())) {
                                // inJustDecodeBounds reads only the origin image's width and
                                // height, without decoding its pixels, so the stored crop corners
                                // can be rotated within those dimensions.
                                int[] originalBounds = new int[2];
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(photo.getOriginPath(), options);
                                originalBounds[0] = options.outWidth;
                                originalBounds[1] = options.outHeight;
                                photo.setViewCropBounds(ListUtils.rotateCropBounds(ListUtils.toIntArray(photo.getViewCropBounds()),
                                        originalBounds, rotate));
                            }

                            // 增强图
                            bitmap = scannerSdk.decodeImageS(photo.getEnhancePath());
                            // The enhanced image is rotated here but saved after the branch, so
                            // the rotate and filter paths share one save and release step.
                            scannerSdk.rotateAndScaleImageS(context, bitmap, rotate);

                            // 裁剪图
                            int b2 = scannerSdk.decodeImageS(photo.getTrimPath());
                            scannerSdk.rotateAndScaleImageS(context, b2, rotate);
                            // Trim and origin images are overwritten in place at quality 100, so
                            // later filters, which start from the trim image, keep the new
                            // orientation.
                            scannerSdk.saveImage(b2, photo.getTrimPath(), 100);
                            scannerSdk.releaseImage(b2);

                            // 原图
                            b2 = scannerSdk.decodeImageS(photo.getOriginPath());
                            scannerSdk.rotateAndScaleImageS(context, b2, rotate);
                            scannerSdk.saveImage(b2, photo.getOriginPath(), 100);
                            scannerSdk.releaseImage(b2);

                            int rotates = photo.getRotate();
                            // A stored 0 counts as 360 before adding the angle, so with -90 steps
                            // the value cycles 0, 270, 180, 90, 0 and never goes negative.
                            if (rotates == 0) {
                                rotates = 360;
                            }
                            photo.setRotate(rotates + rotate);
                        } else {
                            // The filter always starts from the trim image, not the current
                            // enhanced one, so choosing a new filter replaces the old one rather
                            // than stacking on it.
                            bitmap = scannerSdk.decodeImageS(photo.getTrimPath());
                            scannerSdk.enhanceImage(context, bitmap, colorFilter);
                            photo.setEnhance(colorFilter);
                        }
                        scannerSdk.saveImage(bitmap, photo.getEnhancePath(), 100);
                        scannerSdk.releaseImage(bitmap);
                        // 通知处理完成
                        Message message = Message.obtain();
                        message.what = 514;
                        // Pages are identified by local id rather than position, because the list
                        // may be reordered or replaced while the thread runs.
                        message.obj = photo.getLocalId();
                        uiHandler.sendMessage(message);
                        ScanImageHelper.deleteBitmapFiles(photo);
                    }
                    scannerSdk.destroyContext(context);
                    uiHandler.sendEmptyMessage(516); // 成功
                    // After the success message, the task is flagged as updated and saved from
                    // this background thread.
                    resultEntity.setUpdate(true);
                    ScannerDbHelper.updateResult(resultEntity, true);
                }
            }.start();
        }
    }

    @Override
    public void initData() {
        // After recreation, the list and position come from the bundle written by
        // onSaveInstanceState; the position is stored under the key selectIndex.
        if (savedState != null) {
            bitmapBeans = (ArrayList<BitmapBean>) savedState.getSerializable("resultPhotos");
            position = savedState.getInt("selectIndex");
        } else {
            bitmapBeans = ListUtils.copyOf((ArrayList<BitmapBean>) getIntent().getSerializableExtra
                    ("resultPhotos"));
            // On first launch, only the page at selectIndex starts selected; the default -1
            // selects none.
            int selectIndex = getIntent().getIntExtra("selectIndex", -1);
            for (BitmapBean photo : bitmapBeans) {
                photo.setSelect(bitmapBeans.indexOf(photo) == selectIndex);
            }
            position = getIntent().getIntExtra("firstItemPosition", 0);
        }
        // Assumes a non-empty list: the task id is read from the first page, and the task record
        // is loaded with it.
        taskId = bitmapBeans.get(0).getTaskId();
        resultEntity = ScannerDbHelper.getResultByLocalId(taskId);
    }

    @SuppressWarnings("Duplicates")
    public static class UiHandler extends Handler {

        public final WeakReference<ScannerBatActivity> activityRef;

        public UiHandler(ScannerBatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScannerBatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 514: // 更新单个adapter
                    String id = (String) msg.obj;
                    int adapterPosition = -1;
                    // Finds the page's current position by id; if it was removed in the meantime,
                    // the position stays -1 and nothing is refreshed or saved.
                    for (BitmapBean photo : activity.bitmapBeans) {
                        if (photo.getLocalId().equals(id)) {
                            adapterPosition = activity.bitmapBeans.indexOf(photo);
                            break;
                        }
                    }
                    if (adapterPosition != -1) {
                        activity.adapter.notifyItemChanged(adapterPosition);
                        // Besides refreshing its own grid, it broadcasts the changed position on
                        // the EventBus, then marks the page with update type 2 and saves it.
                        EventBus.getDefault().post(new IntHolder(adapterPosition));
                        activity.bitmapBeans.get(adapterPosition).setUpdate_type(2);
                        ScannerDbHelper.saveBitmap(activity.bitmapBeans.get(adapterPosition));
                    }
                    break;
                case 515: // 拖拽排序完成,进行数据存储更新
                    // After a drag, the page count and cover are refreshed from the new first
                    // page; the bean order itself is saved in either case.
                    if (activity.resultEntity != null) {
                        activity.resultEntity.setNum(activity.bitmapBeans.size());
                        activity.resultEntity.setImageUrl(activity.bitmapBeans.get(0).getEnhancePath());
                        activity.resultEntity.setUpdate(true);
                        ScannerDbHelper.updateResult(activity.resultEntity, true);
                    }
                    ScannerDbHelper.saveBitmaps(activity.bitmapBeans);
                    break;
                case 516:
                    // 成功
                    ToastUtil.toastCloudScanMsg("处理成功");
                    activity.progressDialog.hiddenProgressDialog();
                    // Clears processing so onItemClick accepts new operations again.
                    setProcessing(activityRef.get(), false);
                    break;

                case 256: // 图片增强初始化结果
                    // obj holds the original what from the worker message; only 0 enables filters
                    // and rotation, and any other value turns them off with a toast.
                    int result = (int) msg.obj;
                    setEnhanceAllowed(activity, result == 0);
                    if (result != 0) {
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Static setters used from UiHandler; each returns the value it stores.
     */
    public static boolean setProcessing(ScannerBatActivity activity, boolean value) {
        activity.processing = value;
        return value;
    }

    public static boolean setEnhanceAllowed(ScannerBatActivity activity, boolean value) {
        activity.enhanceAllowed = value;
        return value;
    }

    public final int countSelected() {
        int count = 0;
        for (BitmapBean item : bitmapBeans) {
            if (item.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows the selection count with the number in blue and the rest in black; for example, count
     * 12 gives text of length 5 with black 0..2, blue 2..4, and black 4..5. The select-all box is
     * checked only when every page is selected.
     */
    public void updateTitle() {
        int count = countSelected();
        final TextView tvTitle = (TextView) findViewById(ViewIds2.tvTitle);
        if (count > 0) {
            final String result = String.format("已选%d项", count);
            SpannableString spannableString = new SpannableString(result);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.cls_color_black)),
                    0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")),
                    2, String.valueOf(count).length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.cls_color_black)),
                    String.valueOf(count).length() + 2, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvTitle.setText(spannableString);
        } else {
            tvTitle.setText("");
        }
        // This programmatic setChecked leaves the selection alone, because onSelectAllChanged acts
        // only when the box is pressed.
        selectAllBox.setChecked(count >= bitmapBeans.size());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (view.getId() == ViewIds2.ivBack) {
            onBackPressed();
        } else if (view.getId() == ViewIds2.tvRight) {
            // The label toggles the box in code, so the checkbox listener ignores it, and the
            // selections are applied here directly.
            selectAllBox.setChecked(!selectAllBox.isChecked());
            for (int index = 0; index < bitmapBeans.size(); index++) {
                bitmapBeans.get(index).setSelect(selectAllBox.isChecked());
            }
            updateTitle();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 动态更新界面的显示,主要是颜色滤镜popup的显示
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.adjustWindowLayout();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.adjustWindowLayout();
        }
    }

    /**
     * Acts as a toggle: a second tap on the bar item closes an open popup. While it is shown, bar
     * item 1 stays highlighted until the dismiss listener clears it.
     */
    public final void showColorFilterPopup(View view) {
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        } else {
            View parent = LayoutInflater.from(this).inflate(LayoutRes.cls_popup_color_filter, null);
            colorFilterPopup = new ColorFilterPopup(parent,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            colorFilterPopup.setOutsideTouchable(true);
            colorFilterPopup.setFocusable(true);
            colorFilterPopup.setAnimationStyle(StyleRes.cls_bottom_scale_anime);
            colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    operationBar.clearItemSelect(1);
                }
            });

            parent.findViewById(ViewIds2.rl_original).setOnClickListener(this::onColorFilterClick);
            parent.findViewById(ViewIds2.rl_light).setOnClickListener(this::onColorFilterClick);
            parent.findViewById(ViewIds2.rl_enhance).setOnClickListener(this::onColorFilterClick);
            parent.findViewById(ViewIds2.rl_grey).setOnClickListener(this::onColorFilterClick);
            parent.findViewById(ViewIds2.rl_black_white).setOnClickListener(this::onColorFilterClick);

            // The popup is anchored to the bottom and lifted by the bar height plus the current
            // navigation bar height, so it sits just above the operation bar.
            colorFilterPopup.showAtLocation(view, Gravity.BOTTOM, 0,
                    operationBar.getHeight() + DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(this));
            operationBar.setItemSelect(1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page list is saved whole, with select flags and indexes, so a recreated screen keeps
        // the user's selection and order.
        outState.putSerializable("resultPhotos", bitmapBeans);
        outState.putInt("selectIndex", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each option maps to the filter code passed to the SDK, with rotate 0. The popup closes after
     * any choice, even when enhancement is not allowed and nothing runs.
     */
    public void onColorFilterClick(View view) {
        int id = view.getId();

        if (id == ViewIds2.rl_original) {
            applyFilterOrRotate(-1, 0);
        } else if (id == ViewIds2.rl_light) {
            applyFilterOrRotate(15, 0);
        } else if (id == ViewIds2.rl_enhance) {
            applyFilterOrRotate(17, 0);
        } else if (id == ViewIds2.rl_grey) {
            applyFilterOrRotate(10, 0);
        } else if (id == ViewIds2.rl_black_white) {
            applyFilterOrRotate(16, 0);
        }

        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerHandler != null) {
            // Quitting the looper ends the worker HandlerThread started in preInit.
            workerHandler.getLooper().quit();
        }
        if (scannerSdk != null) {
            scannerSdk.destroyContext(contextId);
        }

        if (loadingDialog != null) {
            loadingDialog.onDismissed();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_scanner_bat;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(IntHolder event) {
        if (adapter != null) {
            // Refreshes only the one grid cell whose position is carried in the event.
            adapter.notifyItemChanged(event.value);
        }
    }

    @Override
    public void setupViews() {
        adapter = new PhotoPreviewAdapter(this, bitmapBeans, 1,
                null);

        // Three columns, with a span lookup that gives every item one cell; dragging is limited to
        // the photo view in each item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        adapter.setSpanSizeLookup((gridLayoutManager1, position) -> 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(itemTouchHelper, ViewIds2.iv_photo, true);
        adapter.setOnItemDragListener(itemDragListener);
        // The same 19.5 dp spacing is used between items, and half of it on each side of the grid.
        int spaceSize = ScreenUtils.dpToPxInt(19.5f);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(spaceSize));
        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        constraintLayout.leftMargin = constraintLayout.rightMargin = spaceSize / 2;
        recyclerView.setLayoutParams(constraintLayout);
        recyclerView.setAdapter(adapter);

        // 滚动到需要显示的位置
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }

        // Bound after the adapter is set but before updateTitle, which requires it to be non-null.
        selectAllBox = (CheckBox) findViewById(ViewIds2.cbRight);
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSelectAllChanged(buttonView, isChecked);
        });

        updateTitle();
    }

    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        // 执行全选操作
        if (buttonView.isPressed()) {
            for (int i = 0; i < bitmapBeans.size(); i++) {
                bitmapBeans.get(i).setSelect(isChecked);
            }
            updateTitle();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Enlarges the dragged cell to 1.1 times its size while it moves. When the drag ends, indexes
     * are renumbered to the new list order and message 515 saves the order and the task cover.
     */
    public final OnItemDragListener itemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            // 放大当前拖动的item
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            for (int i = 0; i < bitmapBeans.size(); i++) {
                bitmapBeans.get(i).setIndex(i);
            }
            adapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(515);
        }
    };
}
