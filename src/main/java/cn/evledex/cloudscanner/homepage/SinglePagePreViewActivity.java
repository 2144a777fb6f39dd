/*
 * Shows a task's scanned pages one per screen in a horizontal, snapping list, and lets the user
 * page through them and crop, replace, re-enhance, delete, share or export the current page. The
 * page list comes from the launching Intent, and the task id of its first page loads the owning
 * task from ScannerDbHelper. currentPosition, photoList and task are the shared state that the
 * click handlers, the popup callbacks and refreshPageState all read and change. Image work runs
 * off the main thread: reprocessImage detects borders on the executor and posts 512 to
 * PreviewHandler, which runs EnhanceTask, and its success posts 513 to redraw the page. A change
 * of enhance mode runs applyEnhance on the executor, which posts 514 back to the handler.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.imagescanner.libcamera.ScreenUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConstants;
import unnamed.BackgroundTask;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import unnamed.CopyScanFilesFunction;
import unnamed.DrawableResourceIds;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileExportMapper;
import unnamed.IntHolder;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.PreviewAdapter;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.InitRunnable;
import unnamed.ScannerUploader;
import unnamed.ShareImagesThread;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

/**
 * 单页预览
 */
@SuppressWarnings("ALL")
public class SinglePagePreViewActivity extends BaseActivity2 implements View.OnClickListener, PreviewAdapter.OnToggleListener {
    public TextView indicatorText, titleText;
    public ImageView nextButton, prevButton;
    public PreviewRecyclerView recyclerView;
    public PreviewAdapter adapter;
    /**
     * fullScreen is flipped by onToggle and also hides the arrow panel in refreshPageState.
     * editable chooses the task lookup in initData, whether the edit actions are shown, and where
     * the export popup is placed.
     */
    public boolean fullScreen, editable;
    public SharePopup sharePopup;
    public PopupWindow optionPopup;
    public CheckBoxDialog deleteDialog;

    /**
     * Each image operation here opens a thread context with initThreadContext, decodes an image
     * handle, works on it, releases the handle and destroys the context. A decodeImageS result of
     * 0 is treated as a failed decode.
     */
    public ScannerSDK scannerSdk;
    public ScannerResultEntity task;
    /**
     * The page being reprocessed. It is set from the result of request 16 and read later on the
     * executor by detectBorders and by handler cases 512 and 513, so it must stay set until those
     * run.
     */
    public BitmapBean currentBean;
    public PreviewHandler handler;
    /**
     * borders holds the raw detectBorder output. cropBounds and its float copy hold the eight
     * clamped values, x then y for each of four corners, that EnhanceTask passes to trimImage when
     * the page is cropped.
     */
    public int[] borders, cropBounds = new int[8];
    /**
     * Starts at -1, which is one of the three modes the popup offers (-1, 10 and 17).
     * refreshPageState overwrites it with the current page's stored mode, and switchEnhanceMode
     * compares against it to skip a repeated choice.
     */
    public int enhanceMode = -1;
    public ArrayList<BitmapBean> photoList = new ArrayList<>();
    /**
     * Kept within 0..photoList.size()-1 by the clamping done after a delete and after request 18.
     */
    public int currentPosition = 0;//页索引
    public PagerSnapHelper snapHelper;
    /**
     * Time of the last accepted click. onClick drops any click that comes less than 600 ms after
     * it.
     */
    public long lastClickTime;
    /**
     * Cached pool created in setupViews. reprocessImage and switchEnhanceMode need it to be
     * non-null.
     */
    public ExecutorService executor;
    /**
     * Pixel width of each bottom action item. setupViews computes it, and showOptionPopup reuses
     * it to centre a popup over an item.
     */
    public int itemWidth;
    public float[] cropBoundsF = new float[8];
    /**
     * 增强按钮的事件
     */
    public final CompoundButton.OnCheckedChangeListener enhanceCheckListener = this::onEnhanceChecked;
    /**
     * Attached only to the export popup's first two buttons, in the type 12 branch of
     * showOptionPopup.
     */
    public final CompoundButton.OnCheckedChangeListener exportCheckListener = this::onExportChecked;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_single_page_preview2;
    }

    @Override
    public void preInit() {
        titleText = (TextView) findViewById(ViewIds2.tvTitle);
        findViewById(ViewIds2.ivRightMore).setVisibility(View.GONE);
        recyclerView = (PreviewRecyclerView) findViewById(ViewIds2.m_recycler_view);
        adapter = new PreviewAdapter(LayoutRes.cls_item_single_preview, null, this);
        adapter.listener = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The current page is tracked from the snapped view rather than from button presses, so
        // swipes also update the index, the arrows and the indicator.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View view = snapHelper.findSnapView(layoutManager);
                // This listener fires on every scroll state change, and the snap helper can find
                // no view, for example while there are no items. In that case the position is left
                // unchanged.
                if (view == null) {
                    return;
                }
                currentPosition = layoutManager.getPosition(view);
                refreshPageState();
            }
        });
        indicatorText = (TextView) findViewById(ViewIds2.tv_indicate);
        prevButton = (ImageView) findViewById(ViewIds2.iv_prev);
        nextButton = (ImageView) findViewById(ViewIds2.iv_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(ViewIds2.ll_replace).setOnClickListener(this);
        findViewById(ViewIds2.ll_render).setOnClickListener(this);
        findViewById(ViewIds2.ll_crop).setOnClickListener(this);
        findViewById(ViewIds2.ll_del).setOnClickListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        findViewById(ViewIds2.ll_output).setOnClickListener(this);
        findViewById(ViewIds2.ll_print).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Reads the extras photoList, isEditAble and position. photoList must be non-empty,
        // because the task id of its first page selects the task: by local id when editable, by
        // task id otherwise. A missing task ends with a RuntimeException.
        photoList = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("photoList");
        editable = getIntent().getBooleanExtra("isEditAble", false);
        currentPosition = getIntent().getIntExtra("position", 0);
        String tid = photoList.get(0).getTaskId();
        task = editable ? ScannerDbHelper.getResultByLocalId(tid) : ScannerDbHelper.getResultByTaskId(tid);
        if (task == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void setupViews() {
        // Stops the shared uploader before any page can be changed on this screen.
        ScannerUploader.getInstance().stopUpload();
        executor = Executors.newCachedThreadPool();
        handler = new PreviewHandler(this);
        // InitRunnable runs on its own plain thread, separate from the executor, and is given this
        // activity.
        new Thread(new InitRunnable(this)).start();
        titleText.setText(task.getName());
        adapter.setNewData(photoList);
        // Jumps without animation to the page index passed in the Intent, then syncs the arrows
        // and indicator to it.
        recyclerView.scrollToPosition(currentPosition);
        refreshPageState();
        // On a 1080 px wide screen, editable mode gives each item 1080 / 4.6 = 234.78, truncated
        // to 234 px. Read-only mode hides the four edit actions and gives each remaining item 540
        // px, half the screen.
        if (editable) {
            itemWidth = (int) (ScreenUtils.getScreenWidth(this) / 4.6);
        } else {
            itemWidth = ScreenUtils.getScreenWidth(this) / 2;
            findViewById(ViewIds2.ll_replace).setVisibility(View.GONE);
            findViewById(ViewIds2.ll_render).setVisibility(View.GONE);
            findViewById(ViewIds2.ll_crop).setVisibility(View.GONE);
            findViewById(ViewIds2.ll_del).setVisibility(View.GONE);
        }
        // 设置每个操作项的宽度
        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds2.ll_single_container);
        // Every child, hidden ones included, gets a fresh LayoutParams with that width and
        // wrap-content height.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.getChildAt(i).setLayoutParams(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled, and resultCode is not checked. Request codes
        // 16, 17 and 18 each merge a returned page or list back into photoList.
        if (null != data) {
            switch (requestCode) {
                case 16:
                    // Case 16 first saves the page at currentPosition with update type 2. It then
                    // puts the returned bean at the bean's own stored index. If that index is 0,
                    // the task's page count and cover image are refreshed. reprocessImage then
                    // detects borders and enhances the new bean through currentBean.
                    photoList.get(currentPosition).setUpdate_type(2);
                    ScannerDbHelper.saveBitmap(photoList.get(currentPosition));
                    currentBean = (BitmapBean) data.getSerializableExtra("photoBean");
                    photoList.set(currentBean.getIndex(), currentBean);
                    if (currentBean.getIndex() == 0) {
                        task.setNum(ListUtils.size(photoList));
                        task.setImageUrl(currentBean.getEnhancePath());
                        task.setUpdate(true);
                        ScannerDbHelper.updateResult(task, true);
                    }
                    reprocessImage();
                    break;
                case 18:
                    // Case 18 replaces the whole list. If it shrank, for example from 5 pages to 3
                    // with currentPosition 4, the loop steps the index back to 2. An empty or null
                    // list closes the screen.
                    photoList = (ArrayList<BitmapBean>) data.getSerializableExtra("photoList");
                    adapter.setNewData(photoList);
                    if (photoList != null && photoList.size() > 0) {
                        while (currentPosition >= photoList.size()) {
                            currentPosition--;
                        }
                        if (currentPosition <= 0) {
                            currentPosition = 0;
                        }
                        recyclerView.scrollToPosition(currentPosition);
                        indicatorText.setText(String.format("%s/%s", currentPosition + 1, photoList.size()));
                        refreshPageState();
                    } else {
                        finish();
                    }
                    break;
                case 17:
                    BitmapBean replacePhotoBean = (BitmapBean) data.getSerializableExtra("bitmapBean");
                    String localId = replacePhotoBean.getLocalId();
                    // Matches pages by local id and swaps in the returned bean. The adapter and
                    // the EventBus listeners are told the bean's stored index rather than the loop
                    // index i. Every match also marks the task updated and saves it.
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i).getLocalId().equals(localId)) {
                            photoList.set(i, replacePhotoBean);
                            adapter.notifyItemChanged(replacePhotoBean.getIndex());
                            EventBus.getDefault().post(new IntHolder(replacePhotoBean.getIndex()));
                            task.setUpdate(true);
                            ScannerDbHelper.updateResult(task, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: only the first click within each 600 ms window acts. Back is handled before
        // the empty-list check, so it still works when no pages remain.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == ViewIds2.ivBack) {
            onBackPressed();
            return;
        }
        if (photoList == null || photoList.size() <= 0) {
            return;
        }
        // Shares the current page's enhanced image on a ShareImagesThread, which names each file
        // with the 扫描件_ prefix, a yyyyMMddHHmmss timestamp and its position. Without storage
        // permission, a dialog offers to request it with code 102.
        if (id == ViewIds2.ivRightMore) {
            // 分享当前图片
            if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(photoList.get(currentPosition).getEnhancePath());
                String name = task.getName();
                ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
                progressDialogUtil.showProgressDialog("正在分享中...");
                new ShareImagesThread(pathList, (position, path) ->
                        "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + position + ".jpg",
                        name, this, progressDialogUtil).start();
            } else {
                PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                        .setTitleRes(StringResourceIds.cls_permission_request).
                        setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                permissionDialog.confirmListener = v1 -> requestOutputPermission(v1);
                permissionDialog.show();
            }
        } else if (id == ViewIds2.iv_prev) {
            // The arrow buttons stop at the ends of the list. They update the indicator directly
            // and then call refreshPageState.
            if (currentPosition <= 0) {
                return;
            }
            currentPosition--;
            recyclerView.smoothScrollToPosition(currentPosition);
            indicatorText.setText(String.format("%s/%s", currentPosition + 1, photoList.size()));
            refreshPageState();
        } else if (id == ViewIds2.iv_next) {
            if (currentPosition >= photoList.size() - 1) {
                return;
            }
            currentPosition++;
            recyclerView.smoothScrollToPosition(currentPosition);
            indicatorText.setText(String.format("%s/%s", currentPosition + 1, photoList.size()));
            refreshPageState();
        } else if (id == ViewIds2.ll_replace) {
            // Passes the whole list, the current position, the task and the current page to
            // ScannerReplaceActivity inside a ScannerDealDTO. The launch uses startActivity, so
            // this call registers no request code with onActivityResult.
            ScannerDealDTO scannerDTO = new ScannerDealDTO(task.getType(), ScannerDealDTO.DealType.REPLACE_PHOTO);
            scannerDTO.setList(photoList);
            scannerDTO.setPosition(currentPosition);
            scannerDTO.setTask(task);
            scannerDTO.setBean(photoList.get(currentPosition));
            Intent intent = new Intent(this, ScannerReplaceActivity.class);
            intent.putExtra("data", scannerDTO);
            startActivity(intent);
        } else if (id == ViewIds2.ll_crop) {
            ScannerDealDTO scannerDTO = new ScannerDealDTO(task.getType(), ScannerDealDTO.DealType.CROP_PHOTO);
            scannerDTO.setList(photoList);
            scannerDTO.setPosition(currentPosition);
            scannerDTO.setTask(task);
            scannerDTO.setBean(photoList.get(currentPosition));
            Intent scannerStyle = new Intent(this, SingleCropActivity.class);
            scannerStyle.putExtra("data", scannerDTO);
            startActivity(scannerStyle);
        } else if (id == ViewIds2.ll_render) {
            // Type 10 opens the enhance-mode popup above this action.
            showOptionPopup(v, 10);
        } else if (id == ViewIds2.ll_output) {
            // 分享当前图片
            if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                // An empty enhance path shows the downloading tip instead of opening the share
                // popup.
                if (TextUtils.isEmpty(photoList.get(currentPosition).getEnhancePath())) {
                    ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                    return;
                }
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(photoList.get(currentPosition).getEnhancePath());

                // Any earlier share popup is closed before a new one is created, so only one stays
                // open.
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                sharePopup = ScanImageHelper.showSharePopup(this, task.getName(), SharePopup.OperateType.MULTI_IMAGE, pathList);
            } else {
                PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                        .setTitleRes(StringResourceIds.cls_permission_request).
                        setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                permissionDialog.confirmListener = v1 -> requestSharePermission(v1);
                permissionDialog.show();
            }
        } else if (id == ViewIds2.ll_print) {
            // 打印入口无操作
        } else if (id == ViewIds2.ll_del) {
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            // When one page is left, deleting it also deletes the task. Only then is the PDF
            // checkbox shown, and only if the task has PDF records.
            String tip = photoList.size() == 1 ? "删除全部图片，当前扫描任务也同步删除，是否确认删除？" : "确认删除这张图片吗？";
            List<PdfRecordEntity> pdfs = ScannerDbHelper.getPdfRecords(task.getTask_id(), task.getLocal_id());
            deleteDialog = new CheckBoxDialog(this);
            deleteDialog.title = tip;
            deleteDialog.checkBoxText = "同时删除PDF存档记录";
            deleteDialog.showCheckBox = 1 == photoList.size() && pdfs.size() != 0;
            deleteDialog.cancelText = "取消";
            deleteDialog.confirmText = "确认";
            deleteDialog.listener = new CheckBoxDialog.ButtonListener() {

                @Override
                public void onCancel(boolean b) {
                }

                @Override
                public void onConfirm(boolean b) {
                    // The page is marked deleted and saved before it is removed from the list, so
                    // currentPosition still points at it here.
                    if (!photoList.isEmpty()) {
                        BitmapBean bean = photoList.get(currentPosition);
                        bean.setDeleted(true);
                        ScannerDbHelper.updateBitmap(bean);
                        photoList.remove(currentPosition);
                        if (photoList.isEmpty()) {
                            // b is the checkbox state. When it is set, each record returned by
                            // removePdfRecords has its PDF file deleted from disk.
                            if (b) {
                                // 删除生成的PDF文件
                                for (PdfRecordEntity record : ScannerDbHelper.removePdfRecords(task)) {
                                    ScanImageHelper.deleteIfExists(new File(record.getPdf_local_path()));
                                }
                            }
                            // The last page is gone, so the task is soft-deleted and saved, and
                            // the main screen is opened.
                            task.setDeleted(true);
                            ScannerDbHelper.updateResult(task, true);
                            Intent intent = new Intent(SinglePagePreViewActivity.this, CloudScannerMainActivity.class);
                            startActivity(intent);
                        } else {
                            // Renumbers the remaining pages so each stored index equals its list
                            // position. For example, deleting index 1 from pages 0, 1 and 2 leaves
                            // indexes 0 and 1. The adapter, the EventBus posts and the handler use
                            // these stored indexes.
                            for (int i = 0; i < photoList.size(); i++) {
                                photoList.get(i).setIndex(i);
                            }
                            adapter.notifyDataSetChanged();
                            ScannerDbHelper.saveBitmaps(photoList);
                            if (task != null) {
                                task.setNum(photoList.size());
                                task.setUpdate(true);
                                task.setImageUrl(photoList.get(0).getEnhancePath());
                                ScannerDbHelper.updateResult(task, true);
                            }
                            // Deleting the last page moves one step back. For example, deleting
                            // position 2 of 3 pages leaves 2 pages, so the position becomes 1.
                            if (currentPosition >= photoList.size()) {
                                currentPosition--;
                            }
                            if (currentPosition <= 0) {
                                currentPosition = 0;
                            }
                            recyclerView.scrollToPosition(currentPosition);
                            indicatorText.setText(String.format("%s/%s", currentPosition + 1, photoList.size()));
                            refreshPageState();
                        }
                    }
                }
            };
            // Not cancelable, so the dialog closes only through its buttons.
            deleteDialog.setCancelable(false);
            deleteDialog.show();
        }
    }

    @Override
    public void onToggle() {
        fullScreen = !fullScreen;
        if (fullScreen) {
            findViewById(ViewIds2.layout_title).setVisibility(View.GONE);
            findViewById(ViewIds2.tvSend).setVisibility(View.GONE);
            findViewById(ViewIds2.cl_direct).setVisibility(View.GONE);
            findViewById(ViewIds2.rl_scanner_single).setBackgroundResource(ColorRes.cls_color_black);
            findViewById(ViewIds2.rl_scanner_single).setPadding(0, 0, 0, 0);
        } else {
            int padding = ScreenUtils.dpToPxInt(20);
            findViewById(ViewIds2.layout_title).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.tvSend).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.cl_direct).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.rl_scanner_single).setBackgroundResource(ColorRes.cls_color_gray_33);
            findViewById(ViewIds2.rl_scanner_single).setPadding(padding, padding, padding, padding);
        }
        // Setting the adapter again rebinds every page after the layout change. The scroll call
        // then restores the page that was showing.
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup was placed using window coordinates from the old layout, so both windows are
        // closed when the configuration changes.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens ScannerPreviewActivity with the task and isAuto set to true, then
        // finishes this screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", task);
        bundle.putBoolean("isAuto", true);
        CommonUtil.actionToActivity(SinglePagePreViewActivity.this, ScannerPreviewActivity.class, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes through onBackPressed and is consumed. Other keys return false
        // without calling super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Closes every open popup and dialog before super.onDestroy, so no window outlives the
        // activity.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (optionPopup != null) {
            optionPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Bound to the Looper of the thread that builds it in setupViews. It keeps only a weak
     * reference, so queued messages do not keep a finished activity alive, and every message is
     * dropped once the activity is collected.
     */
    public static class PreviewHandler extends Handler {

        public final WeakReference<SinglePagePreViewActivity> activityRef;

        public PreviewHandler(SinglePagePreViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 256:
                    // Case 256 needs msg.obj to be an Integer error code. A non-zero code shows
                    // the enhance-initialisation failure toast. The value returned by passThrough
                    // is not used in either branch.
                    int errorCode = (Integer) msg.obj;
                    if (errorCode != 0) {
                        passThrough(false);
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                    } else {
                        passThrough(true);
                    }
                    break;
                case 513:
                    // Case 513 is posted by EnhanceTask on success. It redraws currentBean's item
                    // by its stored index and broadcasts that index.
                    BitmapBean bean = activityRef.get().currentBean;
                    activityRef.get().adapter.notifyItemChanged(bean.getIndex());
                    EventBus.getDefault().post(new IntHolder(bean.getIndex()));
                    break;
                case 512:
                    // Case 512 is posted by detectBorders. The task takes currentBean as it is
                    // when the message is handled, not when it was posted.
                    EnhanceTask enhanceTask = new EnhanceTask(activityRef.get());
                    enhanceTask.bean = activityRef.get().currentBean;
                    enhanceTask.execute(new Void[0]);
                    break;
                case 514:
                    // Case 514 is posted by applyEnhance. msg.obj is not read, and the broadcast
                    // index is that of the page at currentPosition when the message is handled.
                    activityRef.get().adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new IntHolder(activityRef.get().photoList.get(activityRef.get().currentPosition).getIndex()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean passThrough(boolean result) {
        return result;
    }

    public final void reprocessImage() {
        // The start time is taken on the caller's thread, so the final log in detectBorders also
        // counts the time spent waiting in the executor. currentBean and scannerSdk must already
        // be set.
        final long startTime = System.currentTimeMillis();
        executor.execute(() -> detectBorders(startTime));
    }

    /**
     * Runs on an executor thread. It decodes the original image, detects its corners, clamps them
     * to the image size into cropBounds and cropBoundsF, releases the image and posts 512 so the
     * handler starts EnhanceTask. A failed decode skips detection and posts nothing, which leaves
     * cropBounds as it was.
     */
    private void detectBorders(long startTime) {
        String originPath = currentBean.getOriginPath();

        int context = scannerSdk.initThreadContext();
        long start = System.currentTimeMillis();
        int image = scannerSdk.decodeImageS(originPath);
        System.out.println("DetectBorderTask, decodeImageS, cost time:" + (System.currentTimeMillis() - start));
        borders = null;
        // Reads only the image size. If the file cannot be read, this returns null, fixBorders
        // then returns null and cropBounds keeps its old values.
        int[] bounds = getImageBounds(originPath);

        if (image != 0) {
            start = System.currentTimeMillis();
            borders = scannerSdk.detectBorder(context, image);
            System.out.println("DetectBorderTask, detectBorder, cost time:" + (System.currentTimeMillis() - start));

            Log.d("scan_debug", "detectAndTrimImageBorder, borders=" + Arrays.toString(borders));

            start = System.currentTimeMillis();
            fixBorders(bounds, borders);
            float[] fixedBorders = fixBorders(bounds, borders);
            // For a 1000×800 image, a detected x of -5 becomes 0 and a y of 820 becomes 800. Each
            // value is truncated to an int and stored in both crop arrays.
            if (fixedBorders != null) {
                for (int i = 0; i < fixedBorders.length; i++) {
                    cropBounds[i] = (int) fixedBorders[i];
                    cropBoundsF[i] = cropBounds[i];
                }
            }
            System.out.println("DetectBorderTask, fix border, cost time:" + (System.currentTimeMillis() - start));

            start = System.currentTimeMillis();
            scannerSdk.releaseImage(image);
            System.out.println("DetectBorderTask, releaseImage, cost time:" + (System.currentTimeMillis() - start));
            handler.sendEmptyMessage(512);
        } else {
            fixBorders(bounds, null);
        }
        // The context is destroyed on both the success path and the failed-decode path.
        scannerSdk.destroyContext(context);
        System.out.println("DetectBorderTask, cost time:" + (System.currentTimeMillis() - startTime));
    }

    public final void applyEnhance(int enhanceMode) {
        // Runs synchronously on the calling thread, against the page at currentPosition.
        applyEnhance(enhanceMode, photoList.get(currentPosition));
    }

    /**
     * Synchronized on the activity, so runs queued on the cached pool happen one at a time. It
     * always starts from the trimmed file, so repeated mode changes do not stack on one another.
     * The result is written to the enhance path at quality 80, the page's mode, update type 2 and
     * new file size are saved, the task is marked updated, and 514 is posted.
     */
    private synchronized void applyEnhance(int enhanceMode, BitmapBean bitmapBean) {
        int context = scannerSdk.initThreadContext();
        int image = scannerSdk.decodeImageS(bitmapBean.getTrimPath());
        scannerSdk.enhanceImage(context, image, enhanceMode);
        scannerSdk.saveImage(image, bitmapBean.getEnhancePath(), 80);
        scannerSdk.releaseImage(image);
        scannerSdk.destroyContext(context);
        bitmapBean.setEnhance(enhanceMode);
        bitmapBean.setUpdate_type(2);
        bitmapBean.setPic_size(ScanImageHelper.getFileLength(bitmapBean.getEnhancePath()));
        ScannerDbHelper.saveBitmap(bitmapBean);
        task.setUpdate(true);
        ScannerDbHelper.updateResult(task, true);
        Message msg = Message.obtain();
        msg.what = 514;
        msg.obj = currentBean;
        handler.sendMessage(msg);
    }

    public final void switchEnhanceMode(int newEnhanceMode) {
        // Choosing the current mode again does nothing. The bean is captured now, so the work
        // applies to the page that was showing when the mode was chosen, even if the user moves
        // away before it runs.
        if (newEnhanceMode != enhanceMode) {
            enhanceMode = newEnhanceMode;
            BitmapBean bean = photoList.get(currentPosition);
            executor.execute(() -> applyEnhance(newEnhanceMode, bean));
        }
    }

    public final void showOptionPopup(View v, int type) {
        // A second tap while the popup is showing only closes it. Type 10 builds the enhance
        // chooser and type 12 the export chooser, each from a freshly inflated view.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
            return;
        }

        View view = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_scanner_color, null);
        optionPopup = new ColorFilterPopup(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An empty drawable background is set together with outside-touchable and focusable, so a
        // touch outside the popup closes it.
        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        optionPopup.setOutsideTouchable(true);
        optionPopup.setFocusable(true);
        // Closing the popup undoes the 0.9 window alpha set at the end of this method.
        optionPopup.setOnDismissListener(() -> restoreWindowAlpha());
        // 1. 弹窗的宽度（120dp）
        int popupWidth = ScreenUtils.dpToPxInt(120);
        // 2. 计算偏移量：让弹窗水平居中对齐锚点v
        int offsetX = (popupWidth - itemWidth) / 2;
        // If 120 dp is 360 px and itemWidth is 234, offsetX is 63. An item at x = 300 then puts
        // the popup's left edge at 237, which centres the 360 px popup over the 234 px item.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int targetX = location[0] - offsetX;
        int targetY = location[1];
        if (type == 10) {
            ((TriangleView) view.findViewById(ViewIds2.trv_bottom)).setOffsetX(ScreenUtils.dpToPxInt(50));
            int id;
            // Pre-checks the button for the current mode: 10 checks the second, 17 the third and
            // -1 the first. Any other mode leaves none checked. The listeners are attached after
            // this, so the pre-check does not call switchEnhanceMode.
            switch (enhanceMode) {
                case 10:
                    id = ViewIds2.btn_pop_two;
                    ((RadioButton) view.findViewById(id)).setChecked(true);
                    break;
                case 17:
                    id = ViewIds2.btn_pop_three;
                    ((RadioButton) view.findViewById(id)).setChecked(true);
                    break;
                case -1:
                    id = ViewIds2.btn_pop_one;
                    ((RadioButton) view.findViewById(id)).setChecked(true);
                    break;
            }
            // Every mode value ends up showing the third button here, while the export branch
            // hides it.
            id = ViewIds2.btn_pop_three;
            view.findViewById(id).setVisibility(View.VISIBLE);
            ((RadioButton) view.findViewById(ViewIds2.btn_pop_one)).
                    setOnCheckedChangeListener(enhanceCheckListener);
            ((RadioButton) view.findViewById(ViewIds2.btn_pop_two)).
                    setOnCheckedChangeListener(enhanceCheckListener);
            ((RadioButton) view.findViewById(id)).
                    setOnCheckedChangeListener(enhanceCheckListener);
            // 显示（将PopupWindow的左边缘对齐调整后的目标X）
            optionPopup.showAtLocation(v, Gravity.TOP | Gravity.START,
                    targetX, targetY - ScreenUtil.dp2px(this, 125));
        } else if (type == 12) {
            ((TriangleView) view.findViewById(ViewIds2.trv_bottom)).setOffsetX(ScreenUtils.dpToPxInt(50));
            // The export chooser hides the third button and relabels the first two as PDF and
            // image export. Its top is 87 dp above the anchor's top, compared with 125 dp for the
            // enhance chooser.
            int id = ViewIds2.btn_pop_three;
            view.findViewById(id).setVisibility(View.GONE);
            int id2 = ViewIds2.btn_pop_one;
            ((RadioButton) view.findViewById(id2)).
                    setOnCheckedChangeListener(exportCheckListener);
            int id3 = ViewIds2.btn_pop_two;
            ((RadioButton) view.findViewById(id3)).
                    setOnCheckedChangeListener(exportCheckListener);
            ((RadioButton) view.findViewById(id2)).
                    setText("导出为PDF");
            ((RadioButton) view.findViewById(id3)).
                    setText("导出为图片");
            // In read-only mode the popup is centred on the first quarter of the screen. On a 1080
            // px screen with 120 dp = 360 px, that is 270 - 180 = 90 px from the left.
            if (!editable) {
                optionPopup.showAtLocation(v, Gravity.TOP | Gravity.START,
                        ScreenUtils.getScreenWidth(this) / 4 - ScreenUtils.dpToPxInt(120) / 2,
                        targetY - ScreenUtil.dp2px(this, 87));
            } else {
                // 显示（将PopupWindow的左边缘对齐调整后的目标X）
                optionPopup.showAtLocation(v, Gravity.TOP | Gravity.START,
                        targetX, targetY - ScreenUtil.dp2px(this, 87));
            }
        }
        // Dims the whole window while the popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f; // 弹出时的透明度（半透明）
        getWindow().setAttributes(lp);
    }

    /**
     * 恢复窗口透明度
     */
    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f; // 恢复透明度
        getWindow().setAttributes(lp);
    }

    /**
     * 增强单选框的点击回调
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    private void onEnhanceChecked(CompoundButton buttonView, boolean isChecked) {
        // Only the event for the newly checked button acts, so each choice switches the mode once
        // and then closes the popup.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == ViewIds2.btn_pop_one) {
                switchEnhanceMode(-1);
            } else if (id == ViewIds2.btn_pop_two) {
                switchEnhanceMode(10);
            } else if (id == ViewIds2.btn_pop_three) {
                switchEnhanceMode(17);
            }
            if (optionPopup != null && optionPopup.isShowing()) {
                optionPopup.dismiss();
            }
        }
    }

    /**
     * 导出单选按钮的点击回调
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    public final void onExportChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the current page's enhanced image is exported.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photoList.get(currentPosition).getEnhancePath());
            int id = buttonView.getId();
            if (id == ViewIds2.btn_pop_one) {
                // The PDF export shows a progress dialog, writes to PDF_DIR under the task name
                // plus .pdf, and reports through showExportResult, which hides the dialog. The
                // image export shows no progress and reports its own toast.
                progressDialog.showProgressDialog(getString(StringResourceIds.cls_export_pdf_loading));
                ScanImageHelper.processImagesAsync(paths,
                        AppConstants.PDF_DIR,
                        this::showExportResult,
                        new FileExportMapper(task.getName() + ".pdf")
                );
            } else if (id == ViewIds2.btn_pop_two) {
                ScanImageHelper.processImagesAsync(paths,
                        AppConstants.IMAGE_DIR,
                        (files) -> {
                            String msg = files != null && files.size() > 0
                                    ? String.format("成功导出！\n 文件保存在: %s", files.get(0))
                                    : "导出图片失败！";
                            ToastUtil.toastCloudScanMsg(msg);
                        },
                        new CopyScanFilesFunction(paths, (position, path) ->
                                "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + position + ".jpg")
                );
            }
            if (optionPopup != null && optionPopup.isShowing()) {
                optionPopup.dismiss();
            }
        }
    }

    private void showExportResult(List<String> files) {
        // Reports the first output path. A null or empty result list counts as failure.
        progressDialog.hiddenProgressDialog();
        String msg = files != null && files.size() > 0
                ? String.format("成功导出！\n 文件保存在: %s", files.get(0))
                : "导出PDF失败！";
        ToastUtil.toastCloudScanMsg(msg);
    }

    /**
     * inJustDecodeBounds fills in only the width and height, without loading pixels. An unreadable
     * file leaves them at -1, so this returns null. Otherwise the result is {width, height}.
     */
    public static int[] getImageBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            Log.d("scan_debug", "getImageBound error " + filePath);
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};

    }

    /**
     * Null bounds give null. Null borders give the full-image corners clockwise from the top left,
     * so a 1000×800 image gives {0,0, 1000,0, 1000,800, 0,800}. Otherwise the first eight values
     * are copied, each x is clamped into [0, width] and each y into [0, height], so borders needs
     * at least eight entries.
     */
    public static float[] fixBorders(int[] bounds, int[] borders) {
        float[] fixedBorders = null;
        if (bounds != null) {
            if (borders == null) {
                Log.d("scan_debug", "did not found bound");
                fixedBorders = new float[8];
                fixedBorders[0] = 0.0f;
                fixedBorders[1] = 0.0f;
                fixedBorders[2] = (float) bounds[0];
                fixedBorders[3] = 0.0f;
                fixedBorders[4] = (float) bounds[0];
                fixedBorders[5] = (float) bounds[1];
                fixedBorders[6] = 0.0f;
                fixedBorders[7] = (float) bounds[1];
            } else {
                fixedBorders = new float[8];
                for (int i = 0; i < 8; ++i) {
                    fixedBorders[i] = (float) borders[i];
                }
                for (int i = 0; i < 4; ++i) {
                    if (fixedBorders[i * 2] < 0.0f)
                        fixedBorders[i * 2] = 0.0f;
                    if (fixedBorders[i * 2 + 1] < 0.0f)
                        fixedBorders[i * 2 + 1] = 0.0f;
                    if (fixedBorders[i * 2] > (float) bounds[0])
                        fixedBorders[i * 2] = (float) bounds[0];
                    if (fixedBorders[i * 2 + 1] > (float) bounds[1])
                        fixedBorders[i * 2 + 1] = (float) bounds[1];
                }
            }
        }

        return fixedBorders;
    }

    /**
     * Asks for the storage permissions with request code 102, showing the formatted SD card
     * rationale.
     */
    private void requestSharePermission(View v) {
        String rationale = StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard);
        EasyPermissionsHelper.requestPermissions(this, rationale, 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Asks with the same code, permissions and rationale as requestSharePermission.
     */
    private void requestOutputPermission(View v) {
        String rationale = StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard);
        EasyPermissionsHelper.requestPermissions(this, rationale, 102, BaseActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Syncs the arrow panel, the arrow icons, the indicator and enhanceMode to currentPosition.
     * photoList must be non-empty and the position in range. The panel is hidden when there is a
     * single page or in full-screen mode, and each arrow switches to its _light drawable at its
     * end of the list.
     */
    public final void refreshPageState() {
        findViewById(ViewIds2.cl_direct).setVisibility(1 == ListUtils.size(photoList) || fullScreen ? View.GONE : View.VISIBLE);
        prevButton.setImageResource(currentPosition > 0 ? DrawableResourceIds.cls_ic_scanner_prev : DrawableResourceIds.cls_ic_scanner_prev_light);
        nextButton.setImageResource(currentPosition < photoList.size() - 1 ? DrawableResourceIds.cls_ic_scanner_next : DrawableResourceIds.cls_ic_scanner_next_light);
        enhanceMode = photoList.get(currentPosition).getEnhance();
        indicatorText.setText(String.format("%s/%s", currentPosition + 1, photoList.size()));
    }

    /**
     * Each callback receives the activity as ctx. bean must be assigned before execute is called.
     */
    public static class EnhanceTask extends BackgroundTask {

        public BitmapBean bean;

        public EnhanceTask(SinglePagePreViewActivity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute(Object ctx) {
            SinglePagePreViewActivity activity = (SinglePagePreViewActivity) ctx;

        }

        @Override
        public Object doInBackground(Object ctx, Object[] params) {
            // Trims the original image to cropBounds when the page is cropped, and otherwise to
            // the array from getImageBounds. It then calls rotateAndScaleImageS with 0, saves the
            // trimmed file at quality 100, and copies it to the enhance path so that file starts
            // as the plain trim. A failed decode returns false.
            SinglePagePreViewActivity activity = (SinglePagePreViewActivity) ctx;
            int context = activity.scannerSdk.initThreadContext();
            int image = activity.scannerSdk.decodeImageS(bean.getOriginPath());
            if (image == 0) {
                activity.scannerSdk.destroyContext(context);
                return false;
            }
            int[] bounds = bean.isCrop()
                    ? activity.cropBounds
                    : getImageBounds(bean.getOriginPath());
            activity.scannerSdk.trimImage(context, image, bounds, 0);
            activity.scannerSdk.rotateAndScaleImageS(context, image, 0);
            activity.scannerSdk.saveImage(image, bean.getTrimPath(), 100);
            ScanImageHelper.copyFile(new File(bean.getTrimPath()), bean.getEnhancePath());
            activity.scannerSdk.releaseImage(image);
            activity.scannerSdk.destroyContext(context);
            return true;
        }

        @Override
        public void onPostExecute(Object ctx, Object result) {
            // Only a successful run posts 513, and a failed one shows nothing.
            SinglePagePreViewActivity activity = (SinglePagePreViewActivity) ctx;
            boolean success = (Boolean) result;
            if (success) {
                Message msg = Message.obtain();
                msg.what = 513;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
