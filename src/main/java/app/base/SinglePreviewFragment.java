/*
 * Shows a scan task's pages in a horizontal pager and lets the user share, crop, recolour,
 * replace, delete or export the page in view. The page list, start position and edit flag come
 * from saved state or arguments, and the task record is loaded from the database before the views
 * are used. The edit flag decides which actions the bottom bar offers. Colour filters and border
 * detection run on a thread pool through the scanner SDK, then send numbered messages to
 * PreviewHandler, which refreshes the adapter and posts the page index on EventBus. The field
 * `position` is shared state: the scroll listener, delete and result handling rewrite it, and the
 * actions read it.
 */
package app.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.eventbus.ScannerPreviewDataChangeEvent;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.DisplayUtils;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.EventBusHelp;
import cn.evledex.cloudscanner.utils.SPUtils;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.app.hubert.library.HighLight;
import com.pelrofen.scanner.ScannerSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConstants;
import unnamed.BackgroundTask;
import unnamed.BatchMenuDialog;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.DrawableRes;
import io.reactivex.disposables.Disposable;
import unnamed.EmailSendDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.FirstEditListener;
import unnamed.GuideBuilder;
import unnamed.IntHolder;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.PhotoLoader;
import unnamed.PreviewAdapter;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ShareListener;
import unnamed.StringResourceIds;
import unnamed.StyleRes;
import unnamed.ViewIds2;

public class SinglePreviewFragment extends BaseFragment implements View.OnClickListener, PreviewAdapter.OnToggleListener, OperationBarView.OnItemClickListener {
    /**
     * The page list shown by the adapter and indexed by position. It is also handed to the crop
     * and replace screens and saved in instance state. Each bean's index is expected to equal its
     * place in this list, because results are written back with photos.set(bean.getIndex(), ...).
     */
    public ArrayList<BitmapBean> photos = new ArrayList<>();
    public PreviewRecyclerView recyclerView;
    public OperationBarView operationBar;
    public TextView indicator;
    public PreviewAdapter adapter;
    public PagerSnapHelper snapHelper;
    /**
     * Index of the page snapped into view. The scroll listener updates it, delete and the replace
     * result clamp it, and every operation reads it.
     */
    public int position;
    /**
     * Cached thread pool created in initData. It runs filter application and border detection off
     * the main thread.
     */
    public ExecutorService executor;
    /**
     * Main-thread handler for messages 256, 512, 513 and 514. It is created in initData before any
     * background work can post to it.
     */
    public PreviewHandler handler;
    public RelativeLayout editLayout;
    /**
     * Handler on the "crop" HandlerThread. MessageRelay forwards each message it receives to
     * handler as what 256, with the original what as obj. Its looper is quit in onDestroyView.
     */
    public Handler workerHandler;
    /**
     * Gates the first-edit guide in onResume. Saved state and arguments both default it to true.
     */
    public boolean showGuide;
    public SharePopup sharePopup;
    public BatchMenuDialog shareDialog;
    public PopupWindow colorPopup;
    public EmailSendDialog progressDialog;
    public CheckBoxDialog deleteDialog;
    /**
     * Shared by onItemClick and onClick. A click that comes within 600 ms of the last accepted
     * click in either one is ignored.
     */
    public long lastClickTime;
    public ScannerResultEntity task;
    public BitmapBean currentBean;
    public ScannerSDK sdk;
    public int contextId;
    /**
     * borders holds the raw SDK detection result, or null. cropBorder holds four x,y corner pairs
     * clamped to the image, and EnhanceTask trims with them when the bean is marked as cropped.
     */
    public int[] borders, cropBorder = new int[8];
    /**
     * Float copy of cropBorder, filled in the same loop.
     */
    public float[] cropBorderF = new float[8];
    /**
     * Enhance code of the current page, where -1 is the original. updateIndicator reloads it from
     * the bean, and applyEnhance ignores a code equal to it.
     */
    public int enhanceType = -1;

    //编辑状态不同的处理
    public boolean editable;
    /**
     * Set by onToggle. While true, the edit button, the bottom bar and the page indicator are
     * hidden.
     */
    public boolean hidden;

    /**
     * Static, so it is shared by every instance. PreviewHandler sets it from the result of message
     * 256. startDetectBorder does nothing while it is false.
     */
    public static boolean enhanceReady;


    @Override
    public int getLayoutId() {
        return LayoutRes.cls_fragment_single_preview;
    }

    @Override
    public void initArguments() {
        if (savedState != null) {//这个是activity栈被回收时提前保存的变量
            photos = (ArrayList<BitmapBean>) savedState.getSerializable("photoList");
            editable = savedState.getBoolean("isEditAble", false);
            position = savedState.getInt("position", 0);
            showGuide = savedState.getBoolean("isShowGuideMask", true);
        } else {//activity传递过来的
            photos = (ArrayList<BitmapBean>) getArguments().getSerializable("photoList");
            editable = getArguments().getBoolean("isEditAble", false);
            position = getArguments().getInt("position", 0);
            showGuide = getArguments().getBoolean("isShowGuideMask", true);
        }

        // In edit mode, the task id stored on the first page is looked up as a local id; otherwise
        // it is looked up as the server task id. photos must hold at least one page here.
        task = editable ? ScannerDbHelper.getResultByLocalId(photos.get(0).getTaskId()) :
                ScannerDbHelper.getResultByTaskId(photos.get(0).getTaskId());

        // Stops setup when no task record matches, because the operations below dereference task
        // without checking it.
        if (task == null) {
            throw new RuntimeException("参数错误");
        }
    }


    @Override
    public void initViews(View view) {
        editLayout = (RelativeLayout) findView(ViewIds2.rv_edit);
        operationBar = (OperationBarView) findView(ViewIds2.bottom_layout);
        recyclerView = (PreviewRecyclerView) findView(ViewIds2.m_recycler_view);

        editLayout.setOnClickListener(this);

        // Starts with no data; initData fills it through setNewData.
        adapter = new PreviewAdapter(LayoutRes.cls_item_single_preview, null, context);
        adapter.listener = this;//点击图片时切换界面显示

        // Horizontal layout. Together with the PagerSnapHelper below, each fling settles on
        // exactly one page.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //这里用来获取即将停靠的item的pos
                View centerView = snapHelper.findSnapView(manager);
                if (centerView == null) {
                    return;
                }

                // Every state change that finds a snap view rewrites position, so position follows
                // the page nearest the snap point, even before scrolling settles.
                position = manager.getPosition(centerView);
                boolean isEnhance = true;
                BitmapBean bean = adapter.getItem(position);

                // A page whose enhanced file path is still empty cannot be edited, so the edit
                // entry is hidden for it.
                if (bean == null || TextUtils.isEmpty(bean.getEnhancePath())) {
                    isEnhance = false;
                }
                editLayout.setVisibility(isEnhance ? View.VISIBLE : View.GONE);
                Log.e("rroe", "------ lastPosition:" + position);
                updateIndicator();
            }
        });

        indicator = view.findViewById(ViewIds2.tv_indicate);

    }

    @Override
    public void initData() {
        // Executor and handler are created before the loader thread starts, so any message or task
        // it triggers has somewhere to go.
        executor = Executors.newCachedThreadPool();
        handler = new PreviewHandler(this);

        // Background looper used by workerHandler. MessageRelay runs on this thread, and
        // onDestroyView quits the looper.
        HandlerThread thread = new HandlerThread("crop");
        thread.start();
        workerHandler = new Handler(thread.getLooper(), new MessageRelay());
        new Thread(new PhotoLoader(this)).start();


        // The adapter gets this same list object, so the removal and index renumbering done by
        // delete show up after a notify call.
        adapter.setNewData(photos);

        // Jumps to the start position before the indicator is set. For example, position 2 of five
        // pages shows "3/5".
        recyclerView.scrollToPosition(position);

        updateIndicator();

        ArrayList<OperationBarView.OperationItem> objects;

        // Edit mode gets six actions; view mode gets only share. The colour filter item must stay
        // third (index 2), because showColorFilter and its dismiss listener select and clear item
        // 2.
        if (editable) {
            objects = new ArrayList<>();

            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));

            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_crop, getString(StringResourceIds.crop), OperationBarView.OperationEnum.CROP));


            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_color_filter, DrawableRes.cls_operate_bar_color_filter_selected,
                    getString(StringResourceIds.color),
                    OperationBarView.OperationEnum.COLOR_FILTER));

            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_replace, getString(StringResourceIds.replace),
                    OperationBarView.OperationEnum.REPLACE));

            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_delete, getString(StringResourceIds.scanner_del), OperationBarView.OperationEnum.DELETE));

            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_image, getString(StringResourceIds.cls_save_photo), OperationBarView.OperationEnum.SAVE_BITMAP));

        } else {
            objects = new ArrayList<>();
            objects.add(new OperationBarView.OperationItem(
                    DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
        }

        operationBar.items = objects;
        operationBar.listener = this;
        operationBar.refreshItems(objects);

    }

    /**
     * 更新页码指示和当前图片的增强类型
     */
    public final void updateIndicator() {
        // The indicator is hidden when there is a single page or when the controls are toggled
        // off.
        indicator.setVisibility(ListUtils.size(photos) == 1 || hidden ? View.GONE : View.VISIBLE);

        // Requires position to be a valid index into photos.
        enhanceType = photos.get(position).getEnhance();

        indicator.setText(String.format("%s/%s", position + 1, photos.size()));
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem operationItem) {
        // Every action below reads photos.get(position), so an empty list does nothing.
        if (photos == null || photos.size() == 0) {
            return;
        }
        // Debounce. With clicks at 1000, 1400 and 1700 ms, the one at 1400 is ignored and the one
        // at 1700 is accepted.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (operationItem.operation) {
            case CROP: {
                // Sends the whole list, the current position, the task and the current bean to the
                // crop screen in a single DTO under the key "data".
                ScannerDealDTO dto = new ScannerDealDTO(task.getType(), ScannerDealDTO.DealType.CROP_PHOTO);
                dto.setList(photos);
                dto.setPosition(position);
                dto.setTask(task);
                dto.setBean(photos.get(position));
                Intent intent = new Intent(context, SingleCropActivity.class);
                intent.putExtra("data", dto);
                startActivity(intent);
                break;
            }
            case SAVE_BITMAP: {
                // Without storage permission, a dialog is shown whose confirm button asks the host
                // activity for permission. The save itself only happens on a later tap.
                if (!PermissionChecker2.hasPermissions(getContext(), BaseActivity.STORAGE_PERMISSIONS)) {
                    PermissionDialog permissionDialog = new PermissionDialog(getContext(), 0x66)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = v -> requestStoragePermissionFromActivity(v);
                    permissionDialog.show();

                } else {
                    if (photos == null) {
                        return;
                    }

                    BitmapBean bean = photos.get(position);

                    // An empty enhanced path means the page file is not ready yet, so the user
                    // gets the downloading tip instead.
                    if (TextUtils.isEmpty(bean.getEnhancePath())) {
                        ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                        return;
                    }

                    // Copies the enhanced file into the export directory, then asks the media
                    // scanner to index the copy so it shows in galleries.
                    File jpgFile = ScanImageHelper.copyFileToDir(bean.getEnhancePath(), AppConstants.exportDir);

                    ToastUtil.toastCloudScanMsg(String.format("成功导出！\n 文件保存在: %s", AppConstants.exportDir));

                    MediaScannerConnection.scanFile(getContext(),
                            new String[]{jpgFile.getAbsolutePath()}, null, null);
                }

                break;
            }
            case COLOR_FILTER:
                showColorFilter(view);
                break;
            case DELETE: {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }

                String title = "确认删除这张图片吗？";
                // Deleting the only page also deletes the task, so the dialog title warns about
                // that case.
                if (photos.size() == 1) {
                    title = "删除全部图片，当前扫描任务也同步删除，是否确认删除？";
                }

                List<PdfRecordEntity> pdfRecords = ScannerDbHelper.getPdfRecords(task.getTask_id(), task.getLocal_id());
                deleteDialog = new CheckBoxDialog(context);
                deleteDialog.cancelText = "取消";
                deleteDialog.confirmText = "确认";
                deleteDialog.title = title;
                deleteDialog.checkBoxText = "同时删除PDF存档记录";
                // The option to also delete PDF records is offered only when the last page is
                // being deleted and the task has PDF records.
                deleteDialog.showCheckBox = 1 == photos.size() && pdfRecords.size() != 0;
                deleteDialog.listener = new CheckBoxDialog.ButtonListener() {
                    @Override
                    public void onConfirm(boolean enable) {
                        // Marks the bean deleted in the database before removing it from the list,
                        // then posts a DELETE event carrying the removed page's position.
                        if (!photos.isEmpty()) {
                            BitmapBean bean = photos.get(position);
                            bean.setDeleted(true);
                            ScannerDbHelper.updateBitmap(bean);

                            photos.remove(position);

                            EventBusHelp.post(new ScannerPreviewDataChangeEvent(ScannerPreviewDataChangeEvent.UpdateType.DELETE, position));

                            // The list is now empty: optionally removes the PDF records and their
                            // files, marks the task deleted, and returns to the main screen
                            // without touching the pager.
                            if (photos.isEmpty()) {
                                if (enable) {
                                    List<PdfRecordEntity> pdfRecords = ScannerDbHelper.removePdfRecords(task);
                                    // 删除PDF文件
                                    for (PdfRecordEntity pdfRecord : pdfRecords) {
                                        ScanImageHelper.deleteIfExists(new File(pdfRecord.getPdf_local_path()));
                                    }
                                }
                                task.setDeleted(true);
                                ScannerDbHelper.updateResult(task, true);
                                Intent intent = new Intent(context, CloudScannerMainActivity.class);
                                startActivity(intent);
                                return;
                            } else {
                                // 刷新序号
                                for (int i = 0; i < photos.size(); i++) {
                                    // Renumbers pages to match list order. For example, removing
                                    // the middle page of indices 0,1,2 leaves 0,1.
                                    photos.get(i).setIndex(i);
                                }
                                adapter.notifyDataSetChanged();
                                ScannerDbHelper.saveBitmaps(photos);

                                if (task != null) {
                                    task.setNum(photos.size());
                                    task.setUpdate(true);
                                    // The task's cover image is always the first remaining page's
                                    // enhanced file.
                                    task.setImageUrl(photos.get(0).getEnhancePath());
                                    ScannerDbHelper.updateResult(task, true);
                                }
                            }
                            // Clamps position. For example, deleting the last of three pages at
                            // position 2 leaves two pages, so position becomes 1.
                            if (position >= photos.size()) {
                                position--;
                            }
                            if (position <= 0) {
                                position = 0;
                            }

                            recyclerView.scrollToPosition(position);

                            indicator.setText(String.format("%s/%s", position + 1, photos.size()));
                            updateIndicator();
                        }
                    }

                    @Override
                    public void onCancel(boolean enable) {
                    }
                };

                // The dialog cannot be dismissed with back, so the user must pick confirm or
                // cancel.
                deleteDialog.setCancelable(false);
                deleteDialog.show();

                break;
            }
            case REPLACE: {
                // Same DTO layout as crop, but with the replace deal type, sent to the replace
                // screen.
                ScannerDealDTO dto = new ScannerDealDTO(task.getType(), ScannerDealDTO.DealType.REPLACE_PHOTO);
                dto.setList(photos);
                dto.setPosition(position);
                dto.setTask(task);
                dto.setBean(photos.get(position));
                Intent intent = new Intent(context, ScannerReplaceActivity.class);
                intent.putExtra("data", dto);
                startActivity(intent);
                break;
            }
            case SHARE:
                //如果用户禁用权限，在进行分享操作的时候，需要进行SD卡分享权限申请

                if (!PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
                    PermissionDialog permissionDialog = new PermissionDialog(context, 0x66)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = v -> requestStoragePermission(v);
                    permissionDialog.show();

                } else {

                    // Permission is granted. A page without an enhanced file cannot be shared yet.
                    BitmapBean bean = photos.get(position);
                    if (TextUtils.isEmpty(bean.getEnhancePath())) {
                        ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                        return;
                    }

                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }

                    // Any previous share dialog is dismissed first. The new one runs in
                    // single-page mode, with the fragment given to ShareListener.
                    shareDialog = new BatchMenuDialog(context, new ShareListener(this));
                    shareDialog.batchMode = false;
                    shareDialog.title = getString(StringResourceIds.scanner_share);
                    shareDialog.show();

                }
        }
    }

    /**
     * Both request helpers use code 102 with the same storage permissions. They differ only in
     * passing the fragment or its host activity as the requester.
     */
    private void requestStoragePermission(View view) {
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    private void requestStoragePermissionFromActivity(View view) {
        EasyPermissionsHelper.requestPermissions(getActivity(),
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS);
    }


    /**
     * Runs on the io scheduler for one index of enhances. Code -1 stores the downsampled preview
     * unchanged. Any other code decodes the shared JPEG bytes in a fresh SDK context, applies that
     * enhancement, re-encodes it and decodes it into a Bitmap. The result is stored in bitmaps
     * under the index, which is returned for onNext.
     */
    private Integer enhanceFrame(long pretime, int[] enhances, Map<Integer, Bitmap> bitmaps, Bitmap previewBitmap,
                              ByteArrayOutputStream outputStream, Integer position) {
        Log.v("jdoe", "enhance use milliseconds start: " + (System.currentTimeMillis() - pretime)
                + "，thread name:" + Thread.currentThread().getName());
        int enhance = enhances[position];
        if (enhance == -1) {
            bitmaps.put(position, previewBitmap);
        } else {
            // Each frame opens and closes its own thread context and image handle, so no SDK state
            // is carried between frames.
            int context2 = sdk.initThreadContext();
            int handle2 = sdk.decodeImageSData(outputStream.toByteArray());
            sdk.enhanceImage(context2, handle2, enhance);
            byte[] bytes = sdk.saveImageToByte(handle2, 100);
            Bitmap enhanceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bitmaps.put(position, enhanceBitmap);
            sdk.releaseImage(handle2);
            sdk.destroyContext(context2);
        }

        Log.v("jdoe", "enhance use milliseconds: " + (System.currentTimeMillis() - pretime) + ", " + "enhance:" + enhance);
        return position;

    }

    public final void loadColorPreviews(final BitmapBean bean) {
        final long pret = System.currentTimeMillis();
        // 原图、增亮、增强、灰度、黑白
        final int[] enhances = new int[]{-1, 15, 17, 10, 16};

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bean.getTrimPath(), bitmapOptions);
        bitmapOptions.inJustDecodeBounds = false;
        // Shrinks the preview so its short side is near 200 px. For a 2400x3200 page, 2400/200 =
        // 12, and the decoder rounds that down to a power of two, 8. Pages shorter than 400 px
        // give a value of 0 or 1, which decodes at full size.
        bitmapOptions.inSampleSize = Math.min(bitmapOptions.outWidth, bitmapOptions.outHeight) / 200;
        Bitmap bitmap = BitmapFactory.decodeFile(bean.getTrimPath(), bitmapOptions);

        // Encodes the small bitmap once. Every non-original filter then starts from the same
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        final Map<Integer, Bitmap> bitmaps = new HashMap<>();
        // Emits indices 0 to 4 into enhances. map runs them one after another on the io thread,
        // and results are delivered on the main thread.
        Observable.range(0, 5)
                .subscribeOn(IoScheduler.io())
                .map(integer -> enhanceFrame(pret, enhances, bitmaps, bitmap, outputStream, integer))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Picks the popup thumbnail for the enhance code at this index and shows
                        // the frame just produced.
                        ImageView imageView = null;
                        switch (enhances[integer]) {
                            case -1:
                                imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_original);
                                break;
                            case 15:
                                imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_light);
                                break;
                            case 17:
                                imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_enhance);
                                break;
                            case 10:
                                imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_grey);
                                break;
                            case 16:
                                imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_black_white);
                                break;
                        }
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmaps.get(integer));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        ImageView imageView;
                        for (int i : bitmaps.keySet()) {
                            imageView = null;
                            switch (i) {
                                case -1:
                                    imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_original);
                                    break;
                                case 15:
                                    imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_light);
                                    break;
                                case 17:
                                    imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_enhance);
                                    break;
                                case 10:
                                    imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_grey);
                                    break;
                                case 16:
                                    imageView = colorPopup.getContentView().findViewById(ViewIds2.iv_black_white);
                                    break;
                            }
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmaps.get(i));
                            }
                        }

                    }
                });
    }

    /**
     * Clears the padding on all five filter tiles, then pads the tile for enhanceType by 6 px to
     * mark it as selected. A code not in the list leaves every tile unpadded.
     */
    public void resetFilterSelection() {

        if (colorPopup == null) {
            return;
        }
        colorPopup.getContentView().findViewById(ViewIds2.rl_original).setPadding(0, 0, 0, 0);
        colorPopup.getContentView().findViewById(ViewIds2.rl_light).setPadding(0, 0, 0, 0);
        colorPopup.getContentView().findViewById(ViewIds2.rl_enhance).setPadding(0, 0, 0, 0);
        colorPopup.getContentView().findViewById(ViewIds2.rl_grey).setPadding(0, 0, 0, 0);
        colorPopup.getContentView().findViewById(ViewIds2.rl_black_white).setPadding(0, 0, 0, 0);

        int selectId = -1;
        switch (enhanceType) {
            case -1:
                selectId = ViewIds2.rl_original;
                break;
            case 15:
                selectId = ViewIds2.rl_light;
                break;
            case 17:
                selectId = ViewIds2.rl_enhance;
                break;
            case 10:
                selectId = ViewIds2.rl_grey;
                break;
            case 16:
                selectId = ViewIds2.rl_black_white;
                break;
            default:
                return;
        }

        View view = colorPopup.getContentView().findViewById(selectId);
        view.setPadding(6, 6, 6, 6);
    }

    public final void applyEnhance(int enhance) {
        // Records the new code immediately, so repeated taps on the same filter are ignored while
        // the work is still running.
        if (enhance == enhanceType) {
            return;
        }
        enhanceType = enhance;
        // Captures position now, so a scroll before the executor runs cannot change which page is
        // enhanced.
        final int pos = position;
        Runnable enhanceTask = () -> {
            enhanceImage(enhance, pos);
        };
        executor.execute(enhanceTask);
    }

    /**
     * Maps the tapped tile to its enhance code and applies it, then refreshes the selection marks
     * and closes the popup. An unknown view applies nothing but still closes the popup.
     */
    public void onFilterClick(View view) {
        int enhance = -1;
        if (view.getId() == ViewIds2.rl_original) {
            enhance = -1;
            applyEnhance(enhance);
        } else if (view.getId() == ViewIds2.rl_light) {
            enhance = 15;
            applyEnhance(enhance);
        } else if (view.getId() == ViewIds2.rl_enhance) {
            enhance = 17;
            applyEnhance(enhance);
        } else if (view.getId() == ViewIds2.rl_grey) {
            enhance = 10;
            applyEnhance(enhance);
        } else if (view.getId() == ViewIds2.rl_black_white) {
            enhance = 16;
            applyEnhance(enhance);
        }
        resetFilterSelection();

        if (colorPopup != null && colorPopup.isShowing()) {
            colorPopup.dismiss();
        }
    }

    public final void showColorFilter(final View parent) {
        // Acts as a toggle: tapping the filter action while the popup is open closes it.
        PopupWindow popupWindow = colorPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cls_popup_color_filter, null);
        popupWindow = new ColorFilterPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPopup = popupWindow;
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(StyleRes.cls_bottom_scale_anime);
        // Dismissing the popup, by any route, clears the selected state of bar item 2.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                operationBar.clearItemSelect(2);
            }
        });

        view.findViewById(ViewIds2.rl_original).setOnClickListener(this::onFilterClick);
        view.findViewById(ViewIds2.rl_light).setOnClickListener(this::onFilterClick);
        view.findViewById(ViewIds2.rl_enhance).setOnClickListener(this::onFilterClick);
        view.findViewById(ViewIds2.rl_grey).setOnClickListener(this::onFilterClick);
        view.findViewById(ViewIds2.rl_black_white).setOnClickListener(this::onFilterClick);

        // Anchors the popup to the bottom, lifted by the bar height plus the current navigation
        // bar height, so it sits above both.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, operationBar.getHeight() + DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(context));

        operationBar.setItemSelect(2);
        resetFilterSelection();
        // The thumbnails are generated after the popup is shown and fill in as each frame
        // completes.
        loadColorPreviews(photos.get(position));
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (photos == null || photos.size() <= 0) {
            return;
        }

        // Only the edit button is handled. It opens the image editor on the current page's
        // enhanced file, and only once that file exists.
        if (v.getId() == ViewIds2.rv_edit) {
            BitmapBean bean = adapter.getItem(position);
            if (bean == null || TextUtils.isEmpty(bean.getEnhancePath())) {
                return;
            }
            Intent intent = new Intent(context, ImageEditActivity.class);
            intent.putExtra("url", bean.getEnhancePath());
            context.startActivity(intent);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the "crop" looper and releases the SDK context held in contextId before the popups
        // and dialogs are closed.
        if (workerHandler != null) {
            workerHandler.getLooper().quit();
        }
        if (sdk != null) {
            sdk.destroyContext(contextId);
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
        }


        if (colorPopup != null) {
            colorPopup.dismiss();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.onDismissed();
        }

        super.onDestroyView();
    }


    @Override
    public void onToggle() {
        // Re-setting the adapter and scrolling back rebinds the pages for the new layout and keeps
        // the same page in view.
        hidden = !hidden;
        if (hidden) {
            editLayout.setVisibility(View.GONE);
            findView(ViewIds2.bottom_layout).setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            findView(ViewIds2.bottom_layout).setVisibility(View.VISIBLE);
        }

        ((SinglePreviewActivity) getActivity()).setTitleBarHidden(hidden);
        updateIndicator();
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(position);

    }

    /**
     * Runs on the "crop" thread. It turns each message into a what-256 message on the main
     * handler, passing the original what as the init result.
     */
    public class MessageRelay implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message uiMessage = Message.obtain();
            uiMessage.what = 256;
            uiMessage.obj = msg.what;
            handler.sendMessage(uiMessage);

            return false;
        }
    }

    /**
     * Returns null when size is null. With no corners, it returns the full image as top-left,
     * top-right, bottom-right, bottom-left. Otherwise each coordinate is clamped into the image.
     * For size 1000x800, a corner (-5, 900) becomes (0, 800).
     */
    public static float[] fixCropCorner(int[] size, int[] corners) {
        float[] fixed = null;
        if (size != null) {
            if (corners == null) {
                Log.d("jdoe", "did not found bound");
                fixed = new float[8];
                fixed[0] = 0;
                fixed[1] = 0;
                fixed[2] = size[0];
                fixed[3] = 0;
                fixed[4] = size[0];
                fixed[5] = size[1];
                fixed[6] = 0;
                fixed[7] = size[1];
            } else {
                fixed = new float[8];
                for (int i = 0; i < 8; i++) {
                    fixed[i] = corners[i];
                }

                // 把角点限制在图片范围内
                for (int i = 0; i < 4; i++) {
                    if (fixed[i * 2] < 0) {
                        fixed[i * 2] = 0;
                    }
                    if (fixed[i * 2 + 1] < 0) {
                        fixed[i * 2 + 1] = 0;
                    }
                    if (fixed[i * 2] > size[0]) {
                        fixed[i * 2] = size[0];
                    }
                    if (fixed[i * 2 + 1] > size[1]) {
                        fixed[i * 2 + 1] = size[1];
                    }
                }
            }
        }
        return fixed;
    }

    /**
     * Reads only the file header, so no pixels are loaded. Returns width and height, or null when
     * the decoder reports a failed or cancelled read.
     */
    public static int[] getImageBound(String imageFilePath) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inSampleSize = 1;

        BitmapFactory.decodeFile(imageFilePath, bitmapOptions);
        if (!bitmapOptions.mCancel && bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
            return new int[]{bitmapOptions.outWidth, bitmapOptions.outHeight};
        }

        Log.d("jdoe", "getImageBound error " + imageFilePath);
        return null;
    }

    /**
     * Produces a page's trimmed image. It decodes the original, trims it to cropBorder or to the
     * full image bounds, rotates and scales it, saves it to the trim path at quality 100, and
     * copies it to the enhanced path. It returns false only when the original cannot be decoded.
     */
    public static class EnhanceTask extends BackgroundTask<SinglePreviewFragment, Void, Boolean> {
        public BitmapBean bean;

        public EnhanceTask(SinglePreviewFragment attacher) {
            super(attacher);
        }

        @Override
        public void onPreExecute(SinglePreviewFragment attacher) {
        }

        @Override
        public void onPostExecute(SinglePreviewFragment attacher, Boolean result) {
            // Only success posts 513, which refreshes the page. A failed decode leaves the adapter
            // unchanged.
            if (result) {
                Message message = Message.obtain();
                message.what = 513;
                attacher.handler.sendMessage(message);
            }
        }

        @Override
        public Boolean doInBackground(SinglePreviewFragment attacher, Void... params) {
            int context = attacher.sdk.initThreadContext();
            int handle = attacher.sdk.decodeImageS(bean.getOriginPath());
            if (handle == 0) {
                attacher.sdk.destroyContext(context);
                return false;
            } else {
                int[] crop = bean.isCrop() ? attacher.cropBorder : getImageBound(bean.getOriginPath());
                attacher.sdk.trimImage(context, handle, crop, 0);
                attacher.sdk.rotateAndScaleImageS(context, handle, 0);
                attacher.sdk.saveImage(handle, bean.getTrimPath(), 100);
                ScanImageHelper.copyFile(new File(bean.getTrimPath()), bean.getEnhancePath());
                attacher.sdk.releaseImage(handle);
                attacher.sdk.destroyContext(context);
                return true;
            }
        }
    }


    /**
     * Runs on the executor for currentBean. It decodes the original, detects its borders, clamps
     * them into cropBorder, and on success sends 512, which starts an EnhanceTask using those
     * corners. The SDK context is destroyed on both paths.
     */
    private void detectBorderTask(long start) {
        int context;
        int handle;
        long t;
        String imagePath = currentBean.getOriginPath();
        context = sdk.initThreadContext();
        t = System.currentTimeMillis();
        handle = sdk.decodeImageS(imagePath);
        System.out.println("DetectBorderTask, decodeImageS, cost time:" + (System.currentTimeMillis() - t));
        borders = null;
        int[] sourceBound = getImageBound(imagePath);
        if (handle != 0) {
            t = System.currentTimeMillis();
            borders = sdk.detectBorder(context, handle);
            System.out.println("DetectBorderTask, detectBorder, cost time:" + (System.currentTimeMillis() - t));
            Log.d("jdoe", "detectAndTrimImageBorder, borders=" + Arrays.toString(borders));
            t = System.currentTimeMillis();
            float[] corner = fixCropCorner(sourceBound, borders);

            corner = fixCropCorner(sourceBound, borders);
            if (corner != null) {
                for (int i = 0; i < corner.length; i += 1) {
                    cropBorder[i] = (int) corner[i];
                    cropBorderF[i] = cropBorder[i];

                }
            }

            System.out.println("DetectBorderTask, fix border, cost time:" + (System.currentTimeMillis() - t));

            t = System.currentTimeMillis();
            sdk.releaseImage(handle);
            System.out.println("DetectBorderTask, releaseImage, cost time:" + (System.currentTimeMillis() - t));
            handler.sendEmptyMessage(512);
        } else {
            float[] corner = fixCropCorner(sourceBound, null);
        }
        sdk.destroyContext(context);
        System.out.println("DetectBorderTask, cost time:" + (System.currentTimeMillis() - start));
    }


    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive. Any
     * message that arrives after it is collected is dropped.
     */
    public static class PreviewHandler extends Handler {
        public final WeakReference<SinglePreviewFragment> fragmentRef;

        public PreviewHandler(SinglePreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }

            int i = msg.what;
            if (i == 256) {
                // obj carries the what of the relayed worker message. Zero marks enhancement as
                // ready; any other value marks it not ready and shows a toast.
                int ret = (int) msg.obj;
                if (ret != 0) {
                    setEnhanceReady(false);
                    ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                } else {
                    setEnhanceReady(true);
                }

            } else if (i == 512) {
                // Border detection finished, so the trim is run for the same bean.
                BitmapBean bean = fragmentRef.get().currentBean;
                EnhanceTask enhanceTask = new EnhanceTask(fragmentRef.get());
                enhanceTask.bean = bean;
                enhanceTask.execute();
            } else if (i == 513) {
                BitmapBean bean = fragmentRef.get().currentBean;
                // Refreshes only the trimmed page, using its index as the adapter position, and
                // posts that index for other listeners.
                fragmentRef.get().adapter.notifyItemChanged(bean.getIndex());
                EventBus.getDefault().post(new IntHolder(bean.getIndex()));
            } else if (i == 514) {
                // A filter was applied. Every page is rebound, and the current page's index is
                // posted.
                fragmentRef.get().adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new IntHolder(fragmentRef.get().photos.get(fragmentRef.get().position).getIndex()));
            }
        }

    }


    /**
     * Synchronized on the fragment, so filter runs queued on the cached pool apply one at a time.
     * It reads the trimmed file, writes the enhanced file at quality 80, records the code, update
     * type 2 and new file size on the bean, saves the bean and the task, then sends 514.
     */
    public final synchronized void enhanceImage(int enhance, int pos) {
        BitmapBean bean = photos.get(pos);
        int context = sdk.initThreadContext();
        int handle = sdk.decodeImageS(bean.getTrimPath());
        // Uses the enhance passed in, which is the same code recorded on the bean below.
        sdk.enhanceImage(context, handle, enhance);
        sdk.saveImage(handle, bean.getEnhancePath(), 80);
        sdk.releaseImage(handle);
        sdk.destroyContext(context);
        bean.setEnhance(enhance);
        bean.setUpdate_type(2);
        bean.setPic_size(ScanImageHelper.getFileLength(bean.getEnhancePath()));
        ScannerDbHelper.saveBitmap(bean);
        task.setUpdate(true);
        ScannerDbHelper.updateResult(task, true);
        Message message = Message.obtain();
        message.what = 514;
        message.obj = currentBean;
        handler.sendMessage(message);
    }

    /**
     * Static setter for the shared flag; returns the value it was given.
     */
    public static boolean setEnhanceReady(boolean ready) {
        enhanceReady = ready;
        return ready;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is placed against the old layout, so it is closed on rotation rather than left
        // mispositioned.
        if (colorPopup != null && colorPopup.isShowing()) {
            colorPopup.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.adjustWindowLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入时显示编辑引导
        if ((Boolean) SPUtils.get("isFirst_Edit_" + CommonUtil.getLoginUserId(), Boolean.TRUE) && showGuide) {
            GuideBuilder.with(getActivity())
                    .setListener(new FirstEditListener(this))
                    .addHighLight(editLayout, HighLight.Type.CIRCLE)
                    .setLabel("guideScan")
                    .setBackgroundColor(Color.parseColor("#B3000000"))
                    .showAlways(true)
                    .setLayoutRes(LayoutRes.cls_image_edit_mask)
                    .cancelOnTouch(true)
                    .build()
                    .show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the keys initArguments reads, so a recreated fragment comes back to the same
        // list, mode and page.
        outState.putSerializable("photoList", photos);
        outState.putBoolean("isEditAble", editable);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored for every request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 16:
                // Code 16: marks the current page as updated and saves it. The returned bean then
                // replaces the entry at its own index, and border detection starts for it.
                photos.get(position).setUpdate_type(2);
                ScannerDbHelper.saveBitmap(photos.get(position));
                currentBean = (BitmapBean) data.getSerializableExtra("photoBean");
                photos.set(currentBean.getIndex(), currentBean);
                // When the first page changes, the task's cover and page count are refreshed.
                if (currentBean.getIndex() == 0) {
                    task.setNum(ListUtils.size(photos));
                    task.setImageUrl(currentBean.getEnhancePath());
                    task.setUpdate(true);
                    ScannerDbHelper.updateResult(task, true);
                }

                startDetectBorder();

                break;
            case 17:
                // Code 17: replaces the page whose local id matches the returned bean and
                // refreshes that item by the bean's index.
                BitmapBean bitmapBean = (BitmapBean) data.getSerializableExtra("bitmapBean");
                String localId = bitmapBean.getLocalId();
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getLocalId().equals(localId)) {
                        photos.set(i, bitmapBean);
                        adapter.notifyItemChanged(bitmapBean.getIndex());
                        EventBus.getDefault().post(new IntHolder(bitmapBean.getIndex()));
                        task.setUpdate(true);
                        ScannerDbHelper.updateResult(task, true);
                    }
                }

                break;
            case 18: {
                // Code 18: the whole list is replaced. The adapter gets the new list, and position
                // is stepped down until it fits. For example, position 4 with three pages becomes
                // 2.
                ArrayList<BitmapBean> replaceList = (ArrayList<BitmapBean>) data.getSerializableExtra("photoList");
                this.photos = replaceList;
                adapter.setNewData(replaceList);
                if (photos != null && photos.size() > 0) {
                    while (position >= photos.size()) {
                        position--;
                    }
                    if (position <= 0) {
                        position = 0;
                    }
                    recyclerView.scrollToPosition(position);
                    indicator.setText(String.format("%s/%s", position + 1, photos.size()));
                    updateIndicator();
                }
                break;
            }
        }
    }

    public final void startDetectBorder() {
        // Border detection depends on the SDK being initialised, so it is skipped until message
        // 256 has reported success.
        if (!enhanceReady) {
            return;
        }

        // The start time is taken before queueing, so the total logged by detectBorderTask
        // includes the wait in the executor.
        long t = System.currentTimeMillis();
        executor.execute(() -> {
            detectBorderTask(t);
        });
    }

    /**
     * Returns the page index last recorded by the scroll listener or the clamping logic.
     */
    public int getLastPosition() {
        Log.v("SingleWordPreview", "getLastPosition:" + position);

        return position;
    }


}
