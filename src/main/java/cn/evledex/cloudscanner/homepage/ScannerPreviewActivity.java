/*
 * Shows the pages of one scan task in a three-column grid and runs their image processing and the
 * actions on them. A new scan arrives as a photo list that the presenter saves, while a saved task
 * arrives as a result entity whose pages are read from the local database. When the scanner SDK is
 * initialized with notification, the init result goes from a "crop" handler thread to a
 * main-thread UiHandler. That handler starts border detection, then enhancement, and each
 * processed page posts an update back to the grid. The photos list, resultEntity and localTaskId
 * are shared by these steps and replaced by reloads. The initialized flag picks between the
 * first-scan layout and the saved-task layout, which adds rename, pull-to-sync and a batch view.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import app.base.PreviewScanHeader;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.entity.ScanUpdateEvent;
import cn.evledex.cloudscanner.homepage.request.ScannerSaveRequest;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.pelrofen.scanner.ScannerSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.WordOcrHelper;
import unnamed.BatchMenuDialog;
import unnamed.ColorFilterPopup;
import unnamed.DialogBuilder;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import unnamed.ExportCallback3;
import unnamed.IntHolder;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import unnamed.BackgroundTask;
import io.reactivex.disposables.Disposable;
import unnamed.ScanImageHelper;
import unnamed.ViewIds2;
import unnamed.ScanPreviewPresenter;
import unnamed.PhotoPreviewAdapter;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.RefreshFinisher;
import unnamed.SaveSubscriber;
import unnamed.TaskRenameObserver;
import unnamed.ScannerDbHelper;
import unnamed.ScannerSDKManager;
import unnamed.ScannerUploader;
import unnamed.SimpleTextWatcher;
import unnamed.SpaceItemDecoration2;
import unnamed.StringResourceIds;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TipDialog2;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.BasePresenter2;

/**
 * Acts as the click listener for its own views, the refresh header's finish listener, the
 * operation bar's item listener and the photo adapter's action listener, so all of these call back
 * into this one activity.
 */
public class ScannerPreviewActivity extends BaseActivity2 implements View.OnClickListener, PreviewScanHeader.OnFinishListener, OperationBarView.OnItemClickListener, PhotoPreviewAdapter.OnItemActionListener
{

    /**
     * UiHandler compares the forwarded init result with this value. A match starts border
     * detection; any other value hides the progress dialog and shows an init-failure toast.
     */
    public static final int DEFAULT_CODE = 0;


    /**
     * Assigned on a separate thread started by initScannerSdk, so it stays null until that thread
     * has run. Both background tasks dereference it in doInBackground.
     */
    public ScannerSDK scannerSdk;
    public PhotoPreviewAdapter adapter;
    public ScannerResultEntity resultEntity;
    /**
     * Page list behind the grid. In the saved-task layout, index 0 may hold an add-button
     * placeholder bean. Loads replace the whole list, which is why the code iterates
     * ListUtils.copyOf snapshots of it instead of the live field.
     */
    public ArrayList<BitmapBean> photos = new ArrayList<>();

    /**
     * Handler on the "crop" HandlerThread created by initScannerSdk; it is null before that call.
     * It carries delayed posts and the SDK init message, and onDestroy quits its looper.
     */
    public Handler cropHandler;
    public RecyclerView photoList;

    public UnderLineTextView titleView;
    public View rightMoreView;
    public PopupWindow renamePopup;
    public OCRLoadingView ocrLoadingView;
    public OperationBarView operationBar;
    public TipDialog2 deleteDialog;
    public SharePopup sharePopup;
    public EmailSendDialog loadingDialog;
    public BatchMenuDialog exportDialog;
    public SmartRefreshLayout refreshLayout;
    public PreviewScanHeader refreshHeader;
    public EditText renameEdit;
    /**
     * Only initScannerSdk sets this to true. It selects the saved-task layout and is required by
     * title rename, addAddButton and openBatchActivity.
     */
    public boolean initialized;
    public String taskName;
    /**
     * Scan type, taken from the intent or from the entity's type. Value 6 selects the OCR loading
     * view in setupViews and word conversion after enhancement.
     */
    public int mode;
    /**
     * When true, initViews ends by starting an automatic refresh after 500 ms.
     */
    public boolean isAuto;
    /**
     * Updated whenever the grid's scroll state changes and handed to the batch screen, so that
     * screen can open near the rows the user was looking at.
     */
    public int firstItemPosition;
    /**
     * Starts as true so the first onResume does not reload pages. onNewIntent sets it again before
     * merging added photos, so the resume that follows does not reload over the merge. Each
     * onResume clears it.
     */
    public boolean skipReload = true;
    /**
     * Task id read from the first page bean. onResume reloads pages by this id, and scanUpdate
     * matches sync events against it.
     */
    public String localTaskId;

    /**
     * Shared by onClick and onItemClick, so a tap on either path within 600 ms of the last
     * accepted tap is ignored.
     */
    public long lastClickTime;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_scanner_preview;
    }

    /**
     * With network, this starts the uploader. The refresh is then finished by scanUpdate when the
     * matching sync event arrives. Without network, the refresh is closed as failed after 500 ms.
     */
    private void onRefreshRequested(RefreshFinisher finisher){
        if (CommonUtil.isNetworkAvailable(ScannerPreviewActivity.this)){
            ScannerUploader.getInstance().startUpload();
        } else {
            finisher.finishRefresh(500, false, false);
        }
    }

    private void refreshOnUiThread() {
        runOnUiThread(this::refreshAfterUi);
    }

    /**
     * Puts the header back into its pull-down state without starting a refresh.
     */
    private void refreshAfterUi() {
        refreshHeader.onStateChanged(refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
    }

    /**
     * Posted to the crop thread and after 2 s sent back to the UI thread. It needs cropHandler, so
     * initScannerSdk must have run first.
     */
    public void scheduleUiRefresh() {
        cropHandler.postDelayed(this::refreshOnUiThread, 2000L);
    }

    /**
     * Disables pull-to-sync 300 ms later, through the same crop-thread handler, which must already
     * exist.
     */
    public void scheduleHideRefresh() {
        cropHandler.postDelayed(this::stopRefreshing, 300L);
    }

    private void stopRefreshing() {
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * A task with a local id is handled as saved: the SDK is set up without the init chain, pages
     * are loaded by local id, and the add button is inserted. An empty result leaves the screen.
     * Without a local id, pages are loaded by server task id and get no add button. Views are
     * built afterwards, and a server task id triggers a presenter sync. Because initScannerSdk
     * sets initialized before initViews runs, local tasks get the saved-task layout.
     */
    public final void loadEntityPhotos(){
        if (resultEntity.getLocal_id() != null){
            initScannerSdk(false);
            photos =  ScannerDbHelper.getSortedBitmapsByTaskId(resultEntity.getLocal_id());
            if (photos == null || photos.size() == 0){
                 onBackPressed();
                 return;
            } else {
                // Orders pages ascending by getIndex, so indices 2,0,1 become 0,1,2. The page then
                // at position 0 supplies localTaskId.
                Collections.sort(photos, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
                localTaskId = photos.get(0).getTaskId();
                addAddButton();
            }
        } else {
            photos = ScannerDbHelper.getSortedBitmapsByTaskId(resultEntity.getTask_id());
            if (photos != null) {
                Collections.sort(photos, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
            }
        }

        initViews();
        if (resultEntity.getTask_id() != null) {
            ((ScanPreviewPresenter) presenter).syncScanTask(resultEntity);
        }
    }

    /**
     * Puts a placeholder bean at the front, carrying localTaskId, so the grid can show an add
     * tile. It acts only once initialized. Callers must supply a non-empty list, since position 0
     * is read.
     */
    public final void addAddButton(){
        if (photos != null && initialized ) {
            BitmapBean addButton = new BitmapBean();
            addButton.setAddButton(true);
            addButton.setTaskId(localTaskId);
            // Checking position 0 keeps repeated calls from stacking buttons. The size cap counts
            // every entry: with 99 pages the button is added and the list reaches 100, while a
            // list that already holds 100 entries gets none.
            if (photos.size() < 100 && ! photos.get(0).isAddButton()) {
                 photos.add(0, addButton);
            }
        }
    }

    /**
     * A restored state supplies only the entity. A fresh start reads entity, photos, taskName,
     * mode and isAuto from the intent.
     */
    @Override
    public void initData() {
        if (savedState != null && savedState.containsKey("entity")) {
             resultEntity = (ScannerResultEntity) savedState.getSerializable("entity");
        } else {
             resultEntity = (ScannerResultEntity) getIntent().getSerializableExtra("entity");
             photos = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("resultPhotos");
             taskName = getIntent().getStringExtra("taskName");
             mode = getIntent().getIntExtra("mode", 0);
             isAuto = getIntent().getBooleanExtra("isAuto", false);
            // At least one of entity or photos is required, otherwise startup fails with a runtime
            // exception.
            if (resultEntity == null && photos == null) throw new RuntimeException("参数错误");
            if (resultEntity != null) {
                 // An entity's type overrides any mode extra, so a saved task always reopens with
                 // its own type.
                 mode = resultEntity.getType();
            }
        }
    }

    /**
     * The entity name wins; taskName is used only when the entity has none, and with neither the
     * current text stays.
     */
    public final void refreshTitle() {
        if (resultEntity !=null && ! TextUtils.isEmpty(resultEntity.getName())){
            titleView.setText(resultEntity.getName());
        } else if (! TextUtils.isEmpty(taskName)) {
            titleView.setText(taskName);
        }
        // The underline appears only in the saved-task layout, where a title tap opens rename.
        titleView.setShowUnderLine(initialized);
    }

    /**
     * The adapter doubles as the already-built flag, so later calls return at once. That is why
     * loadEntityPhotos can call this on every load.
     */
    public void initViews() {
        if (adapter != null) { // 已经初始化过了
            return;
        }

        refreshLayout =  findViewById(ViewIds2.refreshLayout);
        refreshHeader = new PreviewScanHeader(this, null);
        refreshHeader.setOnFinishListener(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setHeaderHeight(30);
        refreshLayout.setFooterHeight(30);
        refreshLayout.setOnRefreshListener(refresh -> onRefreshRequested(refresh));

        photoList = findViewById(ViewIds2.rv_photos);
        // The first-scan layout passes an extra argument of 2 to the adapter; the saved-task
        // layout uses the shorter constructor.
        if (initialized) {
            adapter = new PhotoPreviewAdapter(this, photos, this);
        } else {
            adapter = new PhotoPreviewAdapter(this, photos, 2, this);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Every position spans one of the three columns, so rows always hold three tiles, add
        // button included.
        adapter.setSpanSizeLookup((gl,position) -> 1);
        photoList.setLayoutManager(gridLayoutManager);
        // Clearing first keeps exactly one scroll listener on the list.
        photoList.clearOnScrollListeners();
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so with the grid set above this
                // branch always records the first visible position.
                if (layoutManager instanceof LinearLayoutManager) {
                    firstItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Spacing is 19.5 dp converted to pixels. The decoration is added only when none exists
        // yet, so rebuilding never doubles the gaps.
        int itemOffsetPx = ScreenUtils.dpToPxInt(19.5F);
        if (photoList.getItemDecorationCount() == 0) {
            photoList.addItemDecoration(new SpaceItemDecoration2(itemOffsetPx));
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
        // The list's side margins are half the item gap, computed with integer division. At
        // density 2 the gap is 39 px and each margin is 19 px.
        layoutParams.leftMargin =layoutParams.rightMargin = itemOffsetPx / 2;
        photoList.setLayoutParams(layoutParams);
        photoList.setAdapter(adapter);

        ArrayList<OperationBarView.OperationItem> operationItems = new ArrayList<>();
        if (initialized) {
            // 非初始扫描做标题和按钮的处理
            if (resultEntity.isUpdate())
                refreshHeader.onStateChanged(refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
            // Pull-to-sync is enabled only when the entity carries the update flag. With that flag
            // set, the header has just been put in its pull-down look.
            refreshLayout.setEnableRefresh(resultEntity.getUpdate());

            findViewById(ViewIds2.tv_scan_tip).setVisibility(View.GONE);
            rightMoreView.setOnClickListener(this);
            rightMoreView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams photoListLayoutParams = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
            photoListLayoutParams.topMargin = ScreenUtils.dpToPxInt(30);
            photoList.setLayoutParams(photoListLayoutParams);

            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr, getString(StringResourceIds.cls_scanner_document), OperationBarView.OperationEnum.OCR));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_pdf, getString(StringResourceIds.cls_scanner_pdf_record), OperationBarView.OperationEnum.PDF));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_rename, getString(StringResourceIds.cls_rename), OperationBarView.OperationEnum.RENAME));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_image, getString(StringResourceIds.cls_save_photo), OperationBarView.OperationEnum.SAVE_BITMAP));
        } else {
            findViewById(ViewIds2.tv_scan_tip).setVisibility(View.VISIBLE);
            rightMoreView.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            ViewGroup.MarginLayoutParams photoListLayoutParams = (ViewGroup.MarginLayoutParams) photoList.getLayoutParams();
            photoListLayoutParams.topMargin = ScreenUtils.dpToPxInt(16);
            photoList.setLayoutParams(photoListLayoutParams);
            // 新扫描做按钮处理
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr, getString(StringResourceIds.cls_scanner_document), OperationBarView.OperationEnum.OCR));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_pdf, getString(StringResourceIds.cls_scanner_pdf_record), OperationBarView.OperationEnum.PDF));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_image, getString(StringResourceIds.cls_save_photo), OperationBarView.OperationEnum.SAVE_BITMAP));
        }
        // Items and listener are stored on the bar before refreshItems, so the rebuilt buttons
        // dispatch to onItemClick. Only the saved-task list contains RENAME.
        operationBar.items = operationItems;
        operationBar.listener = this;
        operationBar.refreshItems(operationItems);

        if (isAuto)
            refreshLayout.autoRefresh(500);

    }

    /**
     * EnhanceTask.onPostExecute reads and clears this. When it is set, a mode-6 task goes on to
     * word conversion and a server save; any other mode starts an automatic refresh.
     */
    public boolean pendingSave = false;

    /**
     * A new scan shows the OCR loading view for mode 6 and the progress dialog otherwise. The
     * presenter then saves the photos. The photo list must be non-empty here, because the task id
     * comes from its first bean.
     */
    @Override
    public void setupViews() {
        if (resultEntity != null) {
            loadEntityPhotos();
        } else {
            if (mode == 6) {
                ocrLoadingView.startLoading();
            } else {
                progressDialog.showProgressDialog();
            }
            localTaskId = photos.get(0).getTaskId();
            ((ScanPreviewPresenter) presenter).saveScanResult(photos, mode, taskName);
        }
    }

    /**
     * Stops any upload while this screen is open and binds the header views. initViews and
     * refreshTitle dereference titleView, rightMoreView and operationBar, so this must run before
     * them.
     */
    @Override
    public void preInit() {
        ScannerUploader.getInstance().stopUpload();
        titleView = findViewById(ViewIds2.tvTitle);
        titleView.setOnClickListener(this);
        ocrLoadingView = findViewById(ViewIds2.ocr_loading);
        operationBar = findViewById(ViewIds2.bottom_layout);
        rightMoreView = findViewById(ViewIds2.ivRightMore);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new ScanPreviewPresenter(this);
    }

    /**
     * Acts as a toggle: if the popup is showing, it is dismissed and nothing else happens.
     * Otherwise a new popup is built each time, filled with the current title, dimmed behind, and
     * shown with the keyboard.
     */
    public final void showRenamePopup(View anchor) {
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
            return;
        }

        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            // The pattern matches one character outside the allowed set (CJK ideographs, ASCII
            // letters, digits, the listed brackets, colon, underscore, hyphen). Every such
            // character in the inserted text is removed; other input is accepted as typed.
            Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]");
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return source;
            } else {
                return matcher.replaceAll("").trim();
            }
        };

        View popView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_top_edit_scan, null);

        ColorFilterPopup popup = new ColorFilterPopup(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With outside touches and focus enabled, a tap outside or the back key dismisses the
        // popup. The dismiss listener then runs restoreWindowAlpha.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(() -> restoreWindowAlpha());
        this.renamePopup = popup;

        renameEdit = popView.findViewById(ViewIds2.et_rename);
        popView.findViewById(ViewIds2.tv_rename).setOnClickListener(this);
        popView.findViewById(ViewIds2.iv_rename_del).setOnClickListener(this);
        // The character filter runs before the 31-character cap. The watcher below then cuts the
        // text to 30.
        renameEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(31)});
        renameEdit.setText(titleView.getText().toString().trim());
        renameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 31 allowed characters passes the length filter. This watcher
                // then deletes the 31st and shows the 30-character toast.
                if (s.length() > 30) {
                    ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                    s.delete(30, s.length());
                }

            }
        });
        // The popup is placed at the anchor's window coordinates with top-start gravity, so it
        // covers the title that is hidden next.
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];

        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        titleView.setVisibility(View.INVISIBLE);
        rightMoreView.setVisibility(View.INVISIBLE);
        // Dims the whole window to 0.9 while the popup is open; restoreWindowAlpha sets it back to
        // 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
        // The 200 ms delay gives the popup time to show before the keyboard is requested and the
        // cursor is moved to the end of the text.
        renameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(renameEdit);
                Editable edit = renameEdit.getText();
                if (edit == null) {
                    return;
                }
                Selection.setSelection(edit, edit.length());
            }
        }, 200);
    }

    /**
     * Reverses each change showRenamePopup makes to the window and header: opacity back to full,
     * title and more icon visible.
     */
    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        titleView.setVisibility(View.VISIBLE);
        rightMoreView.setVisibility(View.VISIBLE);
    }

    /**
     * A single handler serves the header and the rename popup buttons. The debounce runs first, so
     * even the clear and confirm buttons ignore taps within 600 ms of an accepted one.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 600L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int id = v.getId();
        if (id == ViewIds2.ivBack) {
            onBackPressed();
        } else if (id == ViewIds2.tvTitle) {//rename
            // Renaming from the title is available only in the saved-task layout.
            if (initialized) showRenamePopup(v);
        } else if (id == ViewIds2.ivRightMore) {
            // Index -1 means no page is selected. A copy is passed, so the intent holds a snapshot
            // of the current list.
            openBatchActivity(-1, ListUtils.copyOf(photos));
        } else if (id == ViewIds2.iv_rename_del) {
            renameEdit.setText("");
        } else if (id == ViewIds2.tv_rename) {
            KeyboardUtil.hideKeyboard(renameEdit);
            String name = renameEdit.getText().toString();
            hideRenamePopup(name);
        }
    }

    /**
     * Validates the name before closing the popup. A blank name shows a toast and keeps the popup
     * open. The current name closes it without saving. A new name that no stored result uses
     * updates the title and the entity, saves locally and, with a server task id, sends a rename
     * request. A name already in use shows a toast and keeps the popup open.
     */
    private void hideRenamePopup( String name) {
        if (TextUtils.isEmpty(name.trim())){
            ToastUtil.toastCenterCloudScanMsg("请输入任务名称");
        } else if (name.equals(resultEntity.getName())) {
            if (renamePopup != null && renamePopup.isShowing()) {
                renamePopup.dismiss();
            }
        } else {
            // Uniqueness is checked against every stored result with exactly this name.
            if (ScannerDbHelper.getResultsByName(name).size() == 0){
                if (renamePopup != null && renamePopup.isShowing()) {
                    renamePopup.dismiss();
                }
                titleView.setText(name);
                resultEntity.setName(name);
                resultEntity.setRename(true);
                ScannerDbHelper.updateResult(resultEntity, true);
                ScanPreviewPresenter scanPresenter = (ScanPreviewPresenter) presenter;
                ScannerResultEntity entity = resultEntity;
                if (!TextUtils.isEmpty(entity.getTask_id())) {
                    // The server task id is parsed as an int, so it must be a numeric string, or
                    // parseInt throws NumberFormatException.
                    WordOcrHelper.api.renameTask(Integer.parseInt(entity.getTask_id()), entity.getName(), entity.getDate())
                            .subscribeOn(IoScheduler.io())
                            .observeOn(IoScheduler.io())
                            .subscribe(new TaskRenameObserver(scanPresenter, entity));
                }
            } else {
                ToastUtil.toastCenterCloudScanMsg("该任务名已存在");
            }
        }
    }

    /**
     * Only a loading dialog that is currently showing gets its window layout recalculated after a
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.adjustWindowLayout();
        }
    }

    /**
     * On each resume except the skipped one, pages are reloaded through the presenter. This also
     * resets the adapter's launching flag and refreshes the title.
     */
    @Override
    public void onResume() {
        super.onResume();
        // No reload happens while localTaskId is unknown or while skipReload is set.
        if (!TextUtils.isEmpty(localTaskId) && !skipReload) {
            ((ScanPreviewPresenter) presenter).loadBitmapList(localTaskId);
        }
        skipReload = false;
        if (adapter != null) {
            adapter.launching = false;
        }
        refreshTitle();
    }

    /**
     * An EventBus event delivered on the main thread. It rebinds the grid row at the given
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(IntHolder holder) {
        if (adapter != null) adapter.notifyItemChanged(holder.value);
    }

    /**
     * Runs on the crop thread and wraps each incoming message's what into the obj of a message 256
     * for uiHandler. For example, initCode sent by initScannerSdk reaches UiHandler as what 256
     * with obj initCode. uiHandler must already exist, which initScannerSdk ensures by creating it
     * first.
     */
    public class MessageForwarder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // A new message is built because the incoming one is owned by the crop looper and
            // cannot be re-sent.
            Message msg2 = Message.obtain();
            msg2.what = 256;
            msg2.obj = msg.what;
            uiHandler.sendMessage(msg2);
            return false;
        }
    }

    public UiHandler uiHandler;

    /**
     * Handles processing messages on the thread that created it (the main thread when
     * initScannerSdk is called there). Message 256 carries the SDK init result, 512 a page list
     * ready for enhancement, and 513 one finished page. The activity is held through a weak
     * reference so queued messages do not keep it alive.
     */
    public static class UiHandler extends Handler {

        public final WeakReference<ScannerPreviewActivity> activityRef;

        public UiHandler(ScannerPreviewActivity ctx) {
            activityRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 256:
                    if ((int) msg.obj == DEFAULT_CODE) {
                        ScannerPreviewActivity activity = activityRef.get();
                        DetectBorderTask detectTask = new DetectBorderTask(activity);
                        // Detection works on a snapshot, so later replacement of photos does not
                        // change the list being processed.
                        detectTask.beans = ListUtils.copyOf(activityRef.get().photos);
                        detectTask.execute();
                    } else {
                        activityRef.get().progressDialog.hiddenProgressDialog();
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                    }
                    break;
                case 512:
                    // Without a page list there is nothing to enhance.
                    if (msg.obj == null) return;
                    final ArrayList<BitmapBean> beans = (ArrayList<BitmapBean>) msg.obj;
                    EnhanceTask enhanceTask = new EnhanceTask(activityRef.get());
                    enhanceTask.beans = beans;
                    enhanceTask.execute();
                    break;
                case 513:
                    // Finds the first grid row whose bean has the same local id and rebinds only
                    // that row. For example, a match at position 3 calls notifyItemChanged(3).
                    BitmapBean bean1 = (BitmapBean) msg.obj;
                    for (int i = 0; i < activityRef.get().photos.size(); i++) {
                        BitmapBean bean = activityRef.get().photos.get(i);
                        if (bean1.getLocalId().equals(bean.getLocalId())) {
                            activityRef.get().adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * For each page not yet enhanced, this decodes the original, detects its border quad and
     * stores it as crop bounds, clamped to the image size. If no quad is found, the full image
     * rectangle is used. Afterwards the same list is posted as message 512, which chains straight
     * into EnhanceTask.
     */
    public static class DetectBorderTask extends BackgroundTask {

        public List<BitmapBean> beans;

        public DetectBorderTask(ScannerPreviewActivity activity) {
            super(activity);
        }


        @Override
        public void onPreExecute(Object target) {

        }

        @Override
        public Object doInBackground(Object target, Object[] params) {
            ScannerPreviewActivity activity = (ScannerPreviewActivity) target;
            boolean execute = false;

            // The value from initThreadContext is the context handle for detectBorder. Each call
            // is paired with destroyContext at the end of this method.
            int timestamp = activity.scannerSdk.initThreadContext();
            for (BitmapBean bean : beans) {
                if (bean.isEnhanceFinished()) continue;
                Log.e(DetectBorderTask.class.getName(), "bean:" + bean.getLocalId() + "  ================ detect");
                // An id of 0 means the decode failed and the page is skipped. The size comes
                // separately from the file header through getImageSize.
                int imgId = activity.scannerSdk.decodeImageS(bean.getOriginPath());
                int[] wh = getImageSize(bean.getOriginPath());
                if (imgId != 0){
                    int[] point = activity.scannerSdk.detectBorder(timestamp, imgId);
                    float[] fs = null;
                    if (wh != null) {
                        // When no quad is found, the corners go clockwise from top-left: for
                        // 1000×1500 this gives {0,0,1000,0,1000,1500,0,1500}. A found quad is
                        // copied as eight ints into floats.
                        if (point == null) {
                            fs = new float[]{0, 0, wh[0], 0, wh[0], wh[1], 0, wh[1]};
                        } else {
                            fs = new float[8];
                            for (int i = 0; i < 8; i++) {
                                fs[i] = point[i];
                            }
                            // 将边框坐标限制在图片范围内
                            for (int i = 0; i < fs.length/2; i++) {
                                // Even slots are x and are clamped to 0..width, odd slots are y
                                // and are clamped to 0..height. For 1000×1500, a corner at (-4,
                                // 1520) becomes (0, 1500).
                                if (fs[2 * i] < 0) {
                                    fs[2 * i] = 0;
                                }
                                if (fs[2 * i + 1] < 0) {
                                    fs[2 * i + 1] = 0;
                                }
                                if (fs[2 * i] > wh[0]) {
                                    fs[2 * i] = wh[0];
                                }
                                if (fs[2 * i + 1] > wh[1]) {
                                    fs[2 * i + 1] =  wh[1];
                                }
                            }

                        }
                    }
                    // The decoded image is released even when the header size was unreadable. In
                    // that case fs stays null and the bean keeps its old crop bounds.
                    activity.scannerSdk.releaseImage(imgId);
                    // True once any page has decoded. onPostExecute does not read the result.
                    execute = true;
                    if (fs != null) {
                        bean.setViewCropBounds(ListUtils.toFloatList(fs));
                    }
                }
            }

            activity.scannerSdk.destroyContext(timestamp);
            return execute;
        }


        /**
         * Runs on completion regardless of the result, so enhancement is always requested for the
         * same list.
         */
        @Override
        public void onPostExecute(Object target, Object result) {
            ScannerPreviewActivity activity = (ScannerPreviewActivity) target;
            Message msg = Message.obtain();
            msg.what = 512;
            msg.obj = beans;
            activity.uiHandler.sendMessage(msg);
        }
    }


        /**
         * For each page not yet enhanced, this trims the original, saves the trimmed file,
         * enhances and saves again, then updates the bean and both database records. Each page
         * posts message 513, so grid rows refresh one by one while the task is still running.
         */
        public static class EnhanceTask extends BackgroundTask {

        public List<BitmapBean> beans;

        public EnhanceTask(ScannerPreviewActivity activity) {
            super(activity);

        }

        @Override
        public void onPreExecute(Object target) {

        }

        @Override
        public Object doInBackground(Object target, Object[] params) {
            ScannerPreviewActivity activity = (ScannerPreviewActivity) target;
            int timestamp = activity.scannerSdk.initThreadContext();

            for (BitmapBean bean : beans) {
                if (bean.isEnhanceFinished()) continue;
                int imgId = activity.scannerSdk.decodeImageS(bean.getOriginPath());
                // Pages that fail to decode are skipped and keep their previous state.
                if (imgId == 0) continue;
                int[] size;
                // The stored crop bounds are used only when the bean is marked as cropped.
                // Otherwise the two-value image size from the file header is passed.
                if (bean.isCrop() && bean.getViewCropBounds() != null) {
                    size = ListUtils.toIntArray(bean.getViewCropBounds());
                } else {
                    size = getImageSize(bean.getOriginPath());
                }
                // Both the enhancement and the second save use the same image handle after the
                // trim, so the enhanced file comes from the trimmed image rather than the
                // original.
                activity.scannerSdk.trimImage(timestamp, imgId, size, 0);
                activity.scannerSdk.saveImage(imgId, bean.getTrimPath(), 100);
                activity.scannerSdk.enhanceImage(timestamp, imgId, 17);
                activity.scannerSdk.saveImage(imgId, bean.getEnhancePath(), 80);
                bean.setEnhance(17);
                activity.scannerSdk.releaseImage(imgId);
                bean.setUpdate_type(2);
                bean.setPic_size(ScanImageHelper.getFileLength(bean.getEnhancePath()));
                ScannerDbHelper.updateBitmap(bean);
                // The entity is flagged as updated and written once per processed page.
                activity.resultEntity.setUpdate(true);
                ScannerDbHelper.updateResult(activity.resultEntity, true);
                // One message per page lets UiHandler refresh that page's grid row as soon as it
                // is ready.
                Message msg = Message.obtain();
                msg.what = 513;
                msg.obj = bean;
                activity.uiHandler.sendMessage(msg);
            }

            activity.scannerSdk.destroyContext(timestamp);

            return Boolean.TRUE;
        }

        /**
         * Ends the processing chain on the main thread: hides the progress dialog that setupViews
         * or addPhotos showed, enables pull-to-sync and resets the header.
         */
        @Override
        public void onPostExecute(Object target, Object result) {
            ScannerPreviewActivity activity = (ScannerPreviewActivity) target;
            activity.progressDialog.hiddenProgressDialog();
            activity.refreshLayout.setEnableRefresh(true);
            activity.refreshHeader.onStateChanged(activity.refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
            if (activity.pendingSave) {
                activity.pendingSave = false;
                // For mode 6, a copy of the beans goes to word conversion, and the task is saved
                // to the server as a JSON body with local id, name, type, sort order and date. The
                // response is handled on the io scheduler.
                if (activity.mode == 6) {
                    ((ScanPreviewPresenter) activity.presenter).convertToWord(ListUtils.copyOf(beans));
                    ScanPreviewPresenter scanPresenter = (ScanPreviewPresenter) activity.presenter;
                    ScannerResultEntity entity = activity.resultEntity;
                    ScannerSaveRequest request = new ScannerSaveRequest(entity.getLocal_id(), entity.getName(), entity.getType(),
                            ListUtils.buildSortOrder(entity.getLocal_id()), entity.getDate());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(request));
                    WordOcrHelper.api.saveTask(body)
                            .subscribeOn(IoScheduler.io())
                            .observeOn(IoScheduler.io())
                            .subscribe(new SaveSubscriber(scanPresenter, entity));
                 } else{
                    // Other modes start a refresh after 300 ms, which goes through
                    // onRefreshRequested and starts the upload.
                    activity.refreshLayout.autoRefresh(300);
                }

            }
        }
    }

    /**
     * Sets the initialized flag, creates uiHandler, starts the "crop" HandlerThread and builds
     * cropHandler with the forwarder. The SDK instance is then fetched on a new thread. Only with
     * notifyInit does the init code reach UiHandler and start detection, so the false call in
     * loadEntityPhotos sets up the SDK without processing pages.
     */
    public final void initScannerSdk(boolean notifyInit) {
        initialized = true;
        uiHandler = new UiHandler(this);
        HandlerThread thread = new HandlerThread("crop");
        thread.start();
        cropHandler = new Handler(thread.getLooper(), new MessageForwarder());
        // The SDK is fetched off the calling thread. Anything that reads scannerSdk has to wait
        // until this thread has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scannerSdk = ScannerSDKManager.getInstance(ScannerPreviewActivity.this);
                if (notifyInit) {
                    cropHandler.sendEmptyMessage(ScannerSDKManager.initCode);
                }
            }
        }).start();
    }

    /**
     * Loads pages by task id and sorts them. Old pages are then filtered on the io scheduler, and
     * the list and adapter are replaced on the main thread. An empty load or an empty filtered
     * list leaves the screen.
     */
    public void loadPhotos( long id) {
        photos = ScannerDbHelper.getSortedBitmapsByTaskId(String.valueOf(id));
        if (photos != null && photos.size() > 0 ) {
            Collections.sort(photos, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
            // The filter works on a copy, so the field is only replaced in onNext, on the main
            // thread.
            Observable.just(new ArrayList<>(photos)).map(this::filterPhotos).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe( Disposable d) {

                }

                @Override
                public void onNext( Object o) {
                    ArrayList<BitmapBean> filterPhotos = (ArrayList<BitmapBean>) o;
                    if ( ! filterPhotos.isEmpty()) {
                        photos = filterPhotos;
                        adapter.setNewData(filterPhotos);
                        adapter.notifyDataSetChanged();
                    } else {
                        onBackPressed();
                    }
                }

                @Override
                public void onError( Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            onBackPressed();
        }
    }

    /**
     * Only request code 16 with a non-empty resultPhotos extra leads to a merge; other results go
     * only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        Log.v(getClass().getName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && data != null){
            ArrayList<BitmapBean> photos = (ArrayList<BitmapBean>) data.getSerializableExtra("resultPhotos");
            if (photos != null && photos.size() > 0) {
                addPhotos(photos);
            }
        }
    }

    /**
     * Shows the import progress, merges on the io scheduler and then, on the main thread, shows
     * the reloaded list. Border detection then runs on the added beans only. The progress dialog
     * stays up until EnhanceTask finishes that chain, or is hidden here if the merge fails.
     */
    public final void addPhotos(final List<BitmapBean> photos) {
        progressDialog.showProgressDialog("正在导入图片...");
        Observable.just(photos).map(this::mergePhotos).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe( Disposable d) {

            }

            @Override
            public void onNext( Object o) {
                // Shows the reloaded field, not the added beans passed to onNext, because
                // mergePhotos replaced photos with the stored list.
                adapter.setNewData(ScannerPreviewActivity.this.photos);
                refreshTitle();
                // Only the newly added pages are processed; existing pages are not detected again.
                DetectBorderTask detectTask = new DetectBorderTask(ScannerPreviewActivity.this);
                detectTask.beans = ListUtils.copyOf(photos);
                detectTask.execute();
            }

            @Override
            public void onError( Throwable e) {
                progressDialog.hiddenProgressDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs on the io thread from addPhotos. New beans get update type 1, are appended after the
     * current pages (the copy leaves the add button out) and are numbered by their position in the
     * combined list. Example: page A, page B plus one new page gives A=0, B=1, new=2. The list is
     * then saved, reloaded by local id and the button re-added, in that order,
     * because the reload replaces photos. The added beans are returned unchanged.
     */
    private List mergePhotos(List<BitmapBean> beans) {

        for (BitmapBean bean : beans) {
            bean.setUpdate_type(1);
        }
        List<BitmapBean> photos1 = ListUtils.copyOf(photos);
        photos1.addAll(beans);
        for (int i = 0; i < photos1.size(); i++) {
            BitmapBean bean = photos1.get(i);
            if (!bean.isAddButton()) {
                bean.setIndex(i);
            }
        }
        ListUtils.saveBitmaps(photos1, resultEntity.getType(), resultEntity);
        photos = ScannerDbHelper.getSortedBitmapsByTaskId(resultEntity.getLocal_id());
        addAddButton();
        // The entity is read again so resultEntity reflects what saveBitmaps stored.
        resultEntity = ScannerDbHelper.getResultByLocalId(resultEntity.getLocal_id());
        return beans;
    }


    /**
     * A new entity replaces the current one. With an addPhotoList extra, skipReload is set before
     * merging, so the next onResume does not reload pages while the merge is running.
     */
    @Override
    public void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        ScannerResultEntity result = (ScannerResultEntity) intent.getSerializableExtra("entity");
        if (result != null) {
            this.resultEntity = result;
        }
        ArrayList<BitmapBean> photos = (ArrayList<BitmapBean>) intent.getSerializableExtra("addPhotoList");
        if (photos != null) {
            // Must be set before addPhotos, because onResume follows this callback.
            skipReload = true;
            addPhotos(photos);
        }
    }

    /**
     * Only the entity is saved. On restore, initData reads nothing else, so setupViews takes the
     * entity path and loads pages from the database.
     */
    @Override
    public void onSaveInstanceState( Bundle outState) {
        Log.v(getClass().getName(), "onSaveInstanceState");
        outState.putSerializable("entity", resultEntity);
        super.onSaveInstanceState(outState);
    }

    /**
     * A page flagged as old has its database row and files deleted; returning true tells the
     * caller to drop it from the list.
     */
    private boolean filterOldBitmap(BitmapBean bean) {
        if (bean.getIsOld()) {
            ScannerDbHelper.deleteBitmapByPicId(String.valueOf(bean.getPicId()));
            ScanImageHelper.deleteBitmapFilesOf(bean);
            return true;
        }
        return false;
    }

    /**
     * Runs on the io scheduler from loadPhotos and removes old pages. Survivors are renumbered
     * 0..n-1 and saved, so pages at indices 0,1,2 with page 1 old become 0,1. If no pages remain,
     * the whole result is deleted from the database.
     */
    public final ArrayList<BitmapBean> filterPhotos(ArrayList<BitmapBean> beans) {
        Iterator<BitmapBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            BitmapBean bean = iterator.next();
            Log.e(getClass().getName(), "entity:" + bean.getPicId() + " ,old:" + bean.getIsOld());
            if (filterOldBitmap(bean)) iterator.remove();
        }
        // Renumbering keeps the stored indices free of gaps after removals.
        if (!beans.isEmpty()) {
            for (int i = 0; i < beans.size(); i++) {
                beans.get(i).setIndex(i);
            }
            ScannerDbHelper.saveBitmaps(beans);
        } else {
            // Deleting the result pairs with loadPhotos, which leaves the screen when the filtered
            // list is empty.
            ScannerDbHelper.deleteResult(resultEntity);
        }
        return beans;
    }

    /**
     * Back is routed to onBackPressed and consumed. Other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always opens the main screen and then finishes this one. Empty loads and the deleted-task
     * dialog use this as their exit.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, CloudScannerMainActivity.class));
        finish();
    }

    /**
     * Uploads stop while the screen is hidden. A refresh still running is closed as failed, so the
     * header does not keep spinning.
     */
    @Override
    public void onStop() {
        ScannerUploader.getInstance().stopUpload();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
        super.onStop();
    }

    /**
     * Quits the crop thread's looper and dismisses any share popup, loading dialog or export
     * dialog that was created.
     */
    @Override
    public void onDestroy() {
        if (cropHandler != null)
            cropHandler.getLooper().quit();
        if (sharePopup != null)
            sharePopup.dismiss();
        if (loadingDialog != null) {
            loadingDialog.onDismissed();
        }
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only this exact trimmed code opens the deleted-task dialog; others are ignored. It runs
     * through runOnUiThread, so callers on any thread can use it. The code must not be null.
     */
    public void handleErrorCode(String code) {
        if ("10020002".equals(code.trim())) {
            runOnUiThread(this::showDeleteDialog);
        }
    }

    /**
     * The dialog is built once and then reused. It has no cancel button and cannot be cancelled.
     * Confirming marks the entity deleted, saves it and leaves the screen.
     */
    public final void showDeleteDialog() {
        if (deleteDialog == null) {
            TipDialog2 dialog = new TipDialog2(this);
            dialog.confirmText = "确认";
            TextView confirmView = dialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("确认");
            }
            DialogBuilder builder = dialog.setContent("当前任务已被删除", "");
            builder.confirmVisibility = View.VISIBLE;
            builder.cancelVisibility = View.GONE;
            builder.onConfirmListener = new DialogBuilder.OnConfirmListener() {
                @Override
                public boolean onConfirm() {
                    resultEntity.setDeleted(true);
                    ScannerDbHelper.updateResult(resultEntity, true);
                    onBackPressed();
                    return true;
                }
            };
            deleteDialog = (TipDialog2) builder;
            deleteDialog.setCancelable(false);
        }
        deleteDialog.show();
    }


    /**
     * Reads only the file header, so no pixels are allocated. A 3000×4000 image gives {3000,
     * 4000}. An unreadable file leaves width and height at -1 and returns null.
     */
    public static int[] getImageSize(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight and return no
        // bitmap.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, options);
        if ( !options.mCancel &&options.outWidth != -1 && options.outHeight != -1) {
            return new int[]{options.outWidth, options.outHeight};
        }
        return null;
    }

    /**
     * Shares the 600 ms debounce with onClick. PDF opens the record list for this task.
     * SAVE_BITMAP and SHARE need storage permission and enhanced files for all pages. OCR checks
     * only the enhanced files. RENAME opens the title popup.
     */
    @Override
    public void onItemClick(View caller, OperationBarView.OperationItem item) {
        if ( System.currentTimeMillis() - lastClickTime < 600L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (item.operation) {
            case PDF:
                Intent intent = new Intent(ScannerPreviewActivity.this, PdfRecordListActivity.class);
                intent.putExtra("localId", resultEntity.getLocal_id());
                intent.putExtra("taskId", resultEntity.getTask_id());
                intent.putExtra("taskName", resultEntity.getName());
                startActivity(intent);
                break;
            case SAVE_BITMAP:
                // Without permission, a dialog is shown whose confirm button requests the storage
                // permissions with request code 102.
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    if (photos == null) {
                        return;
                    }
                    for (BitmapBean bitmapBean : ListUtils.copyOf(photos)) {
                        if (TextUtils.isEmpty(bitmapBean.getEnhancePath())){
                            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                            return;
                        }
                    }
                    ((ScanPreviewPresenter) presenter).exportEnhancedImages(ListUtils.copyOf(photos));
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = v -> requestSdcardPermissionFromDialog(v);
                    permissionDialog.show();
                }
                break;
            case OCR:
                // OCR needs no storage permission, but it reads photos directly, so the list must
                // be non-null here.
                for (BitmapBean bitmapBean : ListUtils.copyOf(photos)) {
                    if (TextUtils.isEmpty(bitmapBean.getEnhancePath())){
                        ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                        return;
                    }
                }
                ((ScanPreviewPresenter) presenter).convertToWord(ListUtils.copyOf(photos));
                break;
            case SHARE:
                if (PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                    if (photos == null) {
                        ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                        return;
                    }
                    for (BitmapBean bitmapBean : ListUtils.copyOf(photos)) {
                        if (TextUtils.isEmpty(bitmapBean.getEnhancePath())){
                            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                            return;
                        }
                    }
                    // Any earlier export dialog is dismissed before a new one is created, so at
                    // most one stays referenced.
                    if (exportDialog != null) exportDialog.dismiss();
                    exportDialog = new BatchMenuDialog(this, new ExportCallback3(this));
                    exportDialog.show();
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = v -> requestSdcardPermission(v);
                    permissionDialog.show();
                }
                break;
            case RENAME:
                showRenamePopup(titleView);
                break;
        }
    }

    /**
     * Requests the storage permissions under code 102 with the formatted rationale text.
     */
    private void requestSdcardPermission(View v) {
        EasyPermissionsHelper.requestPermissions(ScannerPreviewActivity.this,StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS );
    }

    /**
     * Makes the same request as requestSdcardPermission; it is used by the SAVE_BITMAP dialog.
     */
    private void requestSdcardPermissionFromDialog(View v){
        EasyPermissionsHelper.requestPermissions(ScannerPreviewActivity.this,StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard), 102, BaseActivity.STORAGE_PERMISSIONS );
    }


    /**
     * Opens the word preview titled with "文字识别_" followed by the task name, then stops the OCR
     * loading animation that setupViews may have started.
     */
    public void openWordPreview( List<BitmapBean> beans, WordRecordEntity recordEntity, boolean fromGenerate) {
        WordPreviewActivity.start2(this, recordEntity, fromGenerate, "文字识别_" + resultEntity.getName(), (ArrayList<BitmapBean>) beans);
        ocrLoadingView.stopLoading();
    }

    /**
     * Only events whose local id matches this task are handled. The entity is read again and the
     * pull started in onRefreshRequested is finished with the event's success value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(ScanUpdateEvent event) {
        Log.i(getClass().getName(), "event: " + event.getLocalId());
        Log.i(getClass().getName(), "localTaskId: " + localTaskId);
        if (!TextUtils.isEmpty(localTaskId) && localTaskId.equals(event.getLocalId())) {
            this.resultEntity = ScannerDbHelper.getResultByLocalId(localTaskId);
            refreshLayout.finishRefresh(event.isSuccess());
        }
    }

    /**
     * Available only in the saved-task layout. Every page must have an enhanced file, otherwise
     * the downloading toast is shown.
     */
    public void openBatchActivity(int position, ArrayList<BitmapBean> photos) {
        if (!initialized) return;
        // The check runs on this.photos, not on the list parameter that is passed on.
        for (BitmapBean bitmapBean : ListUtils.copyOf(this.photos)) {
            if (TextUtils.isEmpty(bitmapBean.getEnhancePath())){
                ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                return;
            }
        }
        // The scroll position is read once, and the batch screen receives it together with the
        // selected index and page list.
        final int firstItemPosition = this.firstItemPosition;
        Intent intent = new Intent(this, ScannerBatActivity.class);
        intent.putExtra("selectIndex", position);
        intent.putExtra("firstItemPosition", firstItemPosition);
        intent.putExtra("resultPhotos", photos);
        startActivity(intent);
    }


}
