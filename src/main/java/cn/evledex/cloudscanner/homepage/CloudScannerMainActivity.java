/*
 * Drives the cloud scanner's home screen: a collapsing header with a search field, a swipeable
 * list of scan results, and entry points that start document, OCR or identity scanning. Data comes
 * from ScannerMainPresenter. onResume and pull-to-refresh ask it to fetch two result lists and to
 * filter by the search text, and it calls back into showResults to fill the adapter and to switch
 * between the list, the first-use guide and the empty-search view. Tapping a row opens a preview
 * page chosen by result type, while handleResultClick and showExportOptions open share and export
 * dialogs for one result. Camera and storage checks run before scanning or exporting, and the
 * request code passed to EasyPermissionsHelper decides which action onPermissionGranted retries.
 * Popups and dialogs are held in fields so that a new one replaces the old one and onDestroy can
 * dismiss them all.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import app.base.RecyclerTouchListener;

import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.entities.popupevent.EnumPopupEvent;
import cn.evledex.cloudscanner.entities.popupevent.PopupInfoRequest;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.request.ScannerListRequest;
import cn.evledex.cloudscanner.homepage.widget.TriangleView;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.SPUtils;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.StatusBarUtils;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.app.hubert.library.HighLight;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.WordOcrHelper;
import unnamed.AppConstants;
import unnamed.BatchMenuDialog;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.DrawableResourceIds;
import unnamed.EmailSendDialog;
import unnamed.GuideBuilder;
import unnamed.GuideEventListener;
import unnamed.GuideSetup;
import unnamed.GuideStepListener;
import unnamed.GuideTipHelper;
import unnamed.LayoutRes;
import unnamed.LinkClickSpan;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.PopupDialog;
import unnamed.PopupRecordCallback;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerListAdapter;
import unnamed.ScannerMainPresenter;
import unnamed.ScannerSDKManager;
import unnamed.ScannerUploader;
import unnamed.ShareOperationHandler;
import unnamed.SimpleTextWatcher;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;
import unnamed.BasePresenter2;
import unnamed.RefreshFinisher;

/**
 * Listens for its own view clicks, for permission results through PermissionChecker2 and for
 * header collapse offsets; the offset listener is registered only between onResume and onPause.
 */
public class CloudScannerMainActivity extends BaseActivity2 implements View.OnClickListener, PermissionChecker2.PermissionCallback, AppBarLayout.OnOffsetChangedListener {
    /**
     * Passed to ScannerListAdapter as its index argument when the list is built.
     */
    public static final int DEFAULT_INDEX = 0;

    public PopupDialog popupDialog;

    public EditText searchEdit;
    public Toolbar toolbar;
    public ImageView moreButton;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ScannerListAdapter adapter;
    public PopupWindow popupWindow;
    public ConstraintLayout takePhotoLayout;
    public LinearLayout userGuideLayout;
    public AppBarLayout appBarLayout;

    /**
     * Set by onClick before openDocumentScanner runs: 1 for document scan, 0 for OCR, 2 for
     * identity; any value other than 1 is forwarded to ScannerDocumentActivity as the "index"
     * extra.
     */
    public int scanType;
    /**
     * Last value of totalScrollRange plus offset seen by onOffsetChanged, so it equals the full
     * range when the header is expanded and 0 when it is fully collapsed; repeated equal values
     * are skipped.
     */
    public int scrollOffset;
    /**
     * Largest vertical distance seen so far between the top image and the search field; it only
     * grows, and once the header has scrolled that far the toolbar gets its solid gradient.
     */
    public int offsetTop = 0;

    public NestedScrollView userGuideScroll;

    public NestedScrollView searchEmptyScroll;

    public LinearLayout dataTitleLayout;

    /**
     * Updated only when the scroll state changes, from the layout manager's first visible item.
     */
    public int firstVisiblePosition;

    public ImageView scrollTopButton;

    /**
     * hasItems mirrors whether the last list given to showResults was non-empty, and it hides the
     * scroll-to-top button when false.
     */
    public boolean hasItems = true, pendingReload;
    public PermissionDialog permissionDialog;
    /**
     * Result whose tap was interrupted by the storage permission dialog; onPermissionGranted
     * replays handleResultClick with it once request 102 is granted.
     */
    public ScannerResultEntity pendingEntity;

    public EmailSendDialog exportDialog;
    public BatchMenuDialog previewDialog;
    public SharePopup sharePopup;
    public CheckBoxDialog menuDialog;
    public RecyclerTouchListener touchListener;

    @Override
    public BasePresenter2 createPresenter() {
        // The rest of the class casts this presenter back to ScannerMainPresenter for fetching,
        // filtering and refreshing entities.
        return new ScannerMainPresenter(this);
    }

    @Override
    public void hideProgress() {
        // Also ends the pull-to-refresh animation, so hiding the progress after a load stops the
        // spinner too; the null check covers calls made before initRecyclerView has found the
        // layout.
        super.hideProgress();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 处理子项点击事件
     */
    public final void handleResultClick(ScannerResultEntity result) {
        // Any open overflow menu is closed first so it does not stay over the dialog this method
        // may show.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (result == null) {
            return;
        }

        // Without storage access the tap is parked in pendingEntity and a dialog with request 102
        // is shown. Confirming it calls requestSdcardPermission, and a grant comes back through
        // onPermissionGranted to rerun this method.
        if (!PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
            // Any earlier permission dialog is dismissed and dropped, so at most one is on screen.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = new PermissionDialog(this, 102);
            PermissionDialog dialog = permissionDialog
                    .setTitleRes(StringResourceIds.cls_permission_request)
                    .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
            dialog.confirmListener = this::requestSdcardPermission;
            dialog.show();
            pendingEntity = result;
            return;
        }

        // Types 1 and 6 open the export menu built from locally stored pages. Types 2 to 5 need an
        // image URL, and until one is present only the syncing toast is shown. Other types are
        // ignored.
        switch (result.getType()) {
            case 1:
            case 6:
                showExportOptions(result);
                break;
            case 2:
            case 3:
            case 4:
            case 5: {
                if (!TextUtils.isEmpty(result.getImageUrl())) {
                    if (previewDialog != null) {
                        previewDialog.dismiss();
                    }
                    // The dialog is driven by a ShareOperationHandler for this result and is not
                    // cancelled by touches outside it.
                    BatchMenuDialog dialog = new BatchMenuDialog(context, new ShareOperationHandler(this, result));
                    dialog.cancelOnOutside = false;
                    previewDialog = dialog;
                    previewDialog.show();
                } else {
                    ToastUtil.toastCloudScanMsg(getString(StringResourceIds.syncing_tip));
                }
                break;
            }
            default:
                break;
        }
    }

    public final void initRecyclerView() {
        // Builds the result list, its swipe and click handling and the pull-to-refresh; preInit
        // calls this after the header views are found.
        recyclerView = findViewById(ViewIds2.rv_scanner_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScannerListAdapter(this, LayoutRes.cls_item_scanner_main_list, DEFAULT_INDEX);
        // Inflated against the RecyclerView with attachToRoot false, so the footer gets list
        // layout parameters and is added only through addFooterView.
        View v = LayoutInflater.from(context).inflate(LayoutRes.cls_view_no_more_data, recyclerView, false);
        adapter.addFooterView(v);
        recyclerView.setAdapter(adapter);
        // Clearing earlier scroll listeners keeps repeated calls from stacking them.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Only the first visible position is stored; other layout managers leave the
                    // field untouched.
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        touchListener = new RecyclerTouchListener(this, recyclerView);
        // 行点击：按类型进入预览页
        RecyclerTouchListener.OnRowClickListener rowClickListener = new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {
                // A null item for the position means nothing opens.
                ScannerResultEntity entity = adapter.getItem(position);
                if (null == entity) {
                    return;
                }

                int type = entity.getType();
                Bundle bundle = new Bundle();
                // The whole entity goes to the preview page under the key "entity", so
                // ScannerResultEntity must stay Serializable.
                bundle.putSerializable("entity", entity);

                // Same type split as handleResultClick: types 1 and 6 open ScannerPreviewActivity,
                // and types 2 to 5 open IdentityPreviewActivity.
                switch (type) {
                    case 1:
                    case 6:
                        CommonUtil.actionToActivity(CloudScannerMainActivity.this, ScannerPreviewActivity.class, bundle);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        CommonUtil.actionToActivity(CloudScannerMainActivity.this, IdentityPreviewActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onIndependentViewClicked(int viewId, int position) {
            }
        };
        touchListener.isRowClickable = true;
        touchListener.rowClickListener = rowClickListener;
        RecyclerTouchListener.OnRowLongClickListener rowLongClickListener = new RecyclerTouchListener.OnRowLongClickListener() {
        };
        touchListener.isRowLongClickable = true;
        touchListener.rowLongClickListener = rowLongClickListener;
        // A tap on the list closes any row whose swipe options are open.
        touchListener.closesOpenRowOnTap = true;
        // 侧滑菜单中的操作按钮
        Integer[] optionViewIds = {ViewIds2.tv_share, ViewIds2.tv_delete};
        touchListener.optionViews = new ArrayList<>(Arrays.asList(optionViewIds));
        // cl_main is the row layer that slides aside, and ll_operate is the options layer revealed
        // under it.
        int foregroundId = ViewIds2.cl_main;
        int backgroundId = ViewIds2.ll_operate;
        RecyclerTouchListener.OnSwipeOptionsClickListener optionsClickListener = new RecyclerTouchListener.OnSwipeOptionsClickListener() {
        };
        touchListener.isSwipeable = true;
        int currentForegroundId = touchListener.foregroundId;
        // The listener rejects a foreground id that differs from one it already holds; 0 means no
        // id is set yet.
        if (currentForegroundId != 0 && foregroundId != currentForegroundId) {
            throw new IllegalArgumentException("foregroundID does not match previously set ID");
        }
        touchListener.foregroundId = foregroundId;
        touchListener.backgroundId = backgroundId;
        touchListener.swipeOptionsClickListener = optionsClickListener;
        Activity host = touchListener.act;
        // Activity-level touches reach the listener only when the host implements the helper
        // interface.
        if (host instanceof RecyclerTouchListener.RecyclerTouchListenerHelper) {
            ((RecyclerTouchListener.RecyclerTouchListenerHelper) host).setOnActivityTouchListener(touchListener);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        touchListener.act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen height is read from the default display's metrics and handed to the touch
        // listener.
        touchListener.screenHeight = metrics.heightPixels;
        recyclerView.addOnItemTouchListener(touchListener);

        refreshLayout = findViewById(ViewIds2.refresh_layout);
        // Only pull-down refresh is enabled and load-more is off; each fetch already asks for page
        // 1 with up to 1000 items.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::loadScannerList);
    }

    public final void restoreWindowAlpha() {
        // Restores full window opacity; the overflow popup's dismiss listener calls this.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * 打开扫描
     */
    public final void openDocumentScanner() {
        // Camera access is checked first, then storage, each with its own dialog, and the method
        // stops at the first permission that is missing.
        if (!PermissionChecker2.hasPermissions(this, BaseActivity.CAMERA_PERMISSIONS)) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            // The dialog carries 103 while the camera request itself uses 109, so a grant lands in
            // onPermissionGranted's 109 branch and calls this method again.
            permissionDialog = new PermissionDialog(this, 103);
            PermissionDialog dialog = permissionDialog
                    .setTitleRes(StringResourceIds.cls_permission_request)
                    .setMessageRes(StringResourceIds.cls_permission_request_camera);
            dialog.confirmListener = this::requestCameraPermission;
            dialog.show();
            return;
        }

        if (!PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = new PermissionDialog(this, 102);
            PermissionDialog dialog = permissionDialog
                    .setTitleRes(StringResourceIds.cls_permission_request)
                    .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
            // This storage request also uses code 109, so after a grant openDocumentScanner
            // reattempts the scan, rather than handleResultClick running.
            dialog.confirmListener = this::retryStoragePermission;
            dialog.show();
            return;
        }

        // Document scan (1) opens ScannerDocumentActivity through CommonUtil with no extras; other
        // scan types pass scanType as "index".
        if (scanType == 1) {
            CommonUtil.actionToActivity(this, new Intent(this, ScannerDocumentActivity.class));
        } else {
            Intent intent = new Intent(this, ScannerDocumentActivity.class);
            intent.putExtra("index", scanType);
            startActivity(intent);
        }
    }

    public void showResults(List<ScannerResultEntity> results) {
        // 关闭已展开的侧滑菜单
        RecyclerTouchListener listener = touchListener;
        View openRow = listener.openForeground;
        if (openRow == null) {
            Log.e("RecyclerTouchListener", "No rows found for which background options are visible");
        } else {
            openRow.animate().translationX(0.0F).setDuration(listener.animationDuration).setListener(null);
            listener.fadeBackground(listener.openForeground, 1.0F, listener.animationDuration);
            listener.backgroundVisible = false;
            listener.openForeground = null;
            listener.openPosition = -1;
        }

        // The whole list is replaced, not appended to.
        adapter.setNewData(results);
        adapter.loadMoreComplete();
        // An empty result hides the refresh layout entirely.
        refreshLayout.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        hasItems = !results.isEmpty();

        // With search text, empty results show the no-match view and collapse the header without
        // animation, the guide stays hidden and the data title stays shown. Without search text,
        // empty results show the first-use guide and hide the title. For example, an empty list
        // shows searchEmptyScroll when the text is "abc" and userGuideScroll when it is "".
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEmptyScroll.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            userGuideScroll.setVisibility(View.GONE);
            dataTitleLayout.setVisibility(View.VISIBLE);
            if (results.isEmpty()) {
                appBarLayout.setExpanded(false, false);
            }
        } else {
            searchEmptyScroll.setVisibility(View.GONE);
            userGuideScroll.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            dataTitleLayout.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_cloud_scanner_main;
    }

    @Override
    public void preInit() {
        // The scanner SDK singleton is created on a background thread, so preInit does not wait
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScannerSDKManager.getInstance(CloudScannerMainActivity.this);
            }
        }).start();

        // Same light cyan as the 205, 247, 253 used by onOffsetChanged, so the status bar starts
        // at the expanded header's full colour.
        int color = Color.parseColor("#CDF7FD");
        StatusBarUtils.setStatusBarColorInt(this, color);
        StatusBarUtils.setStatusBarTextMode(this, true);

        contentView = findViewById(ViewIds2.ll_main_content);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        findViewById(ViewIds2.iv_take_photo).setOnClickListener(this);
        findViewById(ViewIds2.iv_search_del).setOnClickListener(this);
        findViewById(ViewIds2.cl_document).setOnClickListener(this);
        findViewById(ViewIds2.cl_ocr).setOnClickListener(this);
        findViewById(ViewIds2.cl_ocr_form).setOnClickListener(this);
        findViewById(ViewIds2.cl_identity).setOnClickListener(this);

        TextView tvTitle = findViewById(ViewIds2.tvTitle);
        // The title is overridden only for the two listed package names, and the first also needs
        // a matching app id; other builds keep the layout's title.
        switch (getPackageName()) {
            case "com.example.apptwo":
                if ("YOUR_APP_ID".equals(CommonUtil.getAppId())) {
                    tvTitle.setText("云扫描");
                }
                break;
            case "com.example.appone.release":
                tvTitle.setText("云扫描");
                break;
            default:
                break;
        }
        moreButton = findViewById(ViewIds2.ivRightMore);
        searchEdit = findViewById(ViewIds2.et_search);
        moreButton.setOnClickListener(this);
        // iv_take_photo is both a click target and the take-photo bar whose height the guide
        // centring subtracts.
        takePhotoLayout = findViewById(ViewIds2.iv_take_photo);

        appBarLayout = findViewById(ViewIds2.app_bar_layout);
        LinearLayout searchLayout = findViewById(ViewIds2.ll_scanner_search);
        userGuideLayout = findViewById(ViewIds2.ll_user_guide);
        toolbar = findViewById(ViewIds2.tb_search);
        userGuideScroll = findViewById(ViewIds2.nsv_user_guide);
        searchEmptyScroll = findViewById(ViewIds2.nsv_search_empty);
        dataTitleLayout = findViewById(ViewIds2.ll_data_title);

        scrollTopButton = findViewById(ViewIds2.iv_scroll_top);
        scrollTopButton.setOnClickListener(this);
        initRecyclerView();

        // Fixed offsets split the text: characters 0 to 3 and 7 to the end are grey, and 3 to 7 is
        // a clickable LinkClickSpan. The scanner_indicate string must therefore be at least 7
        // characters long, or setSpan throws.
        String text = getString(StringResourceIds.scanner_indicate);
        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#ADAFBB")), 0,
                3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#ADAFBB")), 7,
                text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        LinkClickSpan linkClickSpan = new LinkClickSpan(this);
        TextView scanLinkTextView = findViewById(ViewIds2.tv_scan_link);
        string.setSpan(linkClickSpan, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the span to reach LinkClickSpan.
        scanLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        scanLinkTextView.setText(string);

        // Each insertion is cleaned: any character other than Chinese characters, Latin letters,
        // digits, the listed brackets, the full-width colon, underscore and hyphen is removed, and
        // the rest is trimmed. For example, typing "a b!c" inserts "abc". When nothing matches,
        // source is returned unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // 只允许字母、数字、汉字及部分符号
            Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]");
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return source;
            } else {
                return matcher.replaceAll("").trim();
            }
        };
        // The length filter allows 31 characters so that the watcher below can detect one
        // character past the limit and show the 30-character toast.
        searchEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(31)});
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Over 30 characters the text is cut back to 30. That delete fires this watcher
                // again with 30 characters, and that second pass runs the keyword filter. For
                // example, pasting 40 characters is capped to 31 by the length filter, toasted,
                // then trimmed to 30.
                if (s.length() > 30) {
                    ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                    s.delete(30, s.length());
                } else {
                    ((ScannerMainPresenter) presenter).filterByKeyword(s.toString());
                }
            }
        });

        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            onSearchFocusChanged(v, hasFocus);
        });

        // The first-use flag is stored per logged-in user and defaults to true when absent.
        boolean isFirst = (Boolean) SPUtils.get("isFirst_" + CommonUtil.getLoginUserId(), Boolean.TRUE);
        if (isFirst) {
            // The second guide highlights the take-photo bar. It is built here but not shown, and
            // is handed to the first guide's step listener.
            GuideSetup ivPhoto = GuideBuilder.with(this)
                    .setListener(new GuideEventListener(this))
                    .addHighLight(findViewById(ViewIds2.iv_take_photo), HighLight.Type.ROUND_RECTANGLE).setLabel("guideScan").setBackgroundColor(Color.parseColor("#B3000000")).cancelOnTouch(false)
                    .setLayoutRes(LayoutRes.cls_view_scan_mask2, ViewIds2.iv_finish2).setOverlayTouchable(true).build();
            // The first guide highlights the overflow button with a dark overlay that touches do
            // not cancel.
            GuideBuilder.with(this)
                    .setListener(new GuideStepListener(this, ivPhoto))
                    .addHighLight(moreButton, HighLight.Type.ROUND_RECTANGLE).setLabel("guideScan").setBackgroundColor(Color.parseColor("#B3000000")).cancelOnTouch(false)
                    .setLayoutRes(LayoutRes.cls_view_scan_mask, ViewIds2.iv_finish).setOverlayTouchable(true).build().show();
        }

        GuideTipHelper.Listener tipListener = new GuideTipHelper.Listener() {
        };
        new GuideTipHelper(this).listener = tipListener;

        // Runs on each layout pass while the guide is visible and centres it vertically in the
        // space between the header and the take-photo bar.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (userGuideLayout.getVisibility() == View.VISIBLE) {
                    // 获取总高度
                    int contentHeight = contentView.getHeight();
                    int appBarHeight = appBarLayout.getHeight();
                    int takePhotoHeight = takePhotoLayout.getHeight();
                    // Example: content 2000, header 600 and take-photo bar 200 leave 1200. A guide
                    // 400 high gets (1200 - 400) / 2 = 400 as its top margin, and a guide taller
                    // than the space gets 0.
                    int middleHeight = contentHeight - appBarHeight - takePhotoHeight;

                    // 获取 走起 布局的高度
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userGuideLayout.getLayoutParams();
                    int layoutGuideHeight = layoutParams.height;
                    int marginTop = (middleHeight - layoutGuideHeight) / 2;

                    // Setting the layout params triggers another layout pass and so this callback
                    // again; the comparison stops that loop once the margin is in place.
                    if (layoutParams.topMargin != Math.max(0, marginTop)) {
                        // 设置 走起 布局的 topMargin
                        layoutParams.topMargin = Math.max(0, marginTop);
                        userGuideLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; iv_photo and iv_take_photo share the document-scan path with
        // cl_document.
        if (v.getId() == ViewIds2.ivRightMore) {
            showOverflowMenu(v);
        } else if (v.getId() == ViewIds2.iv_search_del) {
            // Clearing the text fires the watcher, which reapplies the filter with an empty
            // keyword.
            searchEdit.setText("");
            searchEdit.clearFocus();
            KeyboardUtil.hideKeyboard(searchEdit);
        } else if (v.getId() == ViewIds2.ll_scanner_multi_pop) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // 多选编辑\删除
            Intent intent = new Intent(this, ScannerMultiChooseActivity.class);
            intent.putExtra("filter", searchEdit.getText().toString());
            startActivityForResult(intent, 48);
        } else if (v.getId() == ViewIds2.iv_photo || v.getId() == ViewIds2.iv_take_photo) {
            scanType = 1;
            openDocumentScanner();
        } else if (v.getId() == ViewIds2.ivBack) {
            finish();
        } else if (v.getId() == ViewIds2.iv_scroll_top) {
            // Scrolls the list back to the top and expands the header with animation.
            recyclerView.scrollToPosition(0);
            appBarLayout.setExpanded(true, true);
        } else if (v.getId() == ViewIds2.cl_document) {
            scanType = 1;
            openDocumentScanner();
        } else if (v.getId() == ViewIds2.cl_ocr) {
            scanType = 0;
            openDocumentScanner();
        } else if (v.getId() == ViewIds2.cl_ocr_form) {
            // Form OCR only sets scanType and shows a toast; no scan starts.
            scanType = 2;
            ToastUtil.toastShort("敬请期待！");
        } else if (v.getId() == ViewIds2.cl_identity) {
            scanType = 2;
            openDocumentScanner();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open dialogs are re-laid out for the new configuration. The overflow popup is dismissed
        // instead, because its arrow and position were computed for the old layout.
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.adjustWindowLayout();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.adjustWindowLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // No new request is made while the popup dialog from an earlier request is still on
        // screen.
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }

        PopupInfoRequest infoRequest = new PopupInfoRequest();
        infoRequest.setEvent(EnumPopupEvent.APP_POPUP_ZYSM_INDEX.getType());
        ScannerMainPresenter mainPresenter = (ScannerMainPresenter) presenter;
        PopupRecordCallback callback = new PopupRecordCallback(mainPresenter, infoRequest);
        // The request is sent as a JSON body, and PopupRecordCallback keeps both the presenter and
        // the request for handling the reply.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(infoRequest));
        WordOcrHelper.subscribe2(WordOcrHelper.api.getPopupInfo(body), callback);
    }

    private void onSearchFocusChanged(View focusView, boolean hasFocus) {
        // Gaining focus swaps the search icon and hint for the clear button; losing focus swaps
        // them back.
        if (hasFocus) {
            findViewById(ViewIds2.iv_search).setVisibility(View.GONE);
            findViewById(ViewIds2.tv_search).setVisibility(View.GONE);
            findViewById(ViewIds2.iv_search_del).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.iv_search).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.tv_search).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.iv_search_del).setVisibility(View.GONE);
        }
    }

    /**
     * 加载列表数据
     */
    private void loadScannerList(RefreshFinisher refreshLayout) {
        // Fetches page 1 of up to 1000 results twice, once with delete flag "1" and once with "2",
        // then starts the uploader. It passes true where onResume passes false.
        ScannerListRequest request = new ScannerListRequest();
        request.setPageNum("1");
        request.setPageSize("1000");
        ScannerListRequest.Param param = new ScannerListRequest.Param();
        param.setDelFlag("1");
        request.setParam(param);
        ((ScannerMainPresenter) presenter).fetchScannerList(request, true);

        ScannerListRequest request1 = new ScannerListRequest();
        request1.setPageNum("1");
        request1.setPageSize("1000");
        ScannerListRequest.Param param2 = new ScannerListRequest.Param();
        param2.setDelFlag("2");
        request1.setParam(param2);
        ((ScannerMainPresenter) presenter).fetchScannerList(request1, true);

        ScannerUploader.getInstance().startUpload();
    }

    private void requestSdcardPermission(View v) {
        // The three request helpers differ only in the message, the code (102 or 109) and the
        // permission set, and the code picks the follow-up in onPermissionGranted.
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard),
                102,
                BaseActivity.STORAGE_PERMISSIONS);
    }

    private void requestCameraPermission(View v) {
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_camera),
                109,
                BaseActivity.CAMERA_PERMISSIONS);
    }

    private void retryStoragePermission(View v) {
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard),
                109,
                BaseActivity.STORAGE_PERMISSIONS);
    }

    public void showExportOptions(ScannerResultEntity item) {
        if (item == null) {
            return;
        }

        // Editable results look up their pages by local id; the others use the task id.
        String key = item.getEditAble() ? item.getLocal_id() : item.getTask_id();
        List<BitmapBean> bitmaps = ScannerDbHelper.getSortedBitmapsByTaskId(key);
        // When no pages are stored, the presenter is asked to refresh this entity and no menu
        // opens.
        if (bitmaps == null) {
            ((ScannerMainPresenter) presenter).refreshEntity(item);
            return;
        }
        // Pages are sorted by index so every export keeps page order.
        Collections.sort(bitmaps, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));

        // Every page needs an enhanced image path. One missing path aborts with the syncing toast,
        // so the export branches below only ever see complete page sets.
        for (BitmapBean bean : bitmaps) {
            if (TextUtils.isEmpty(bean.getEnhancePath())) {
                ToastUtil.toastCloudScanMsg(getString(StringResourceIds.syncing_tip));
                return;
            }
        }

        // Any previous menu is dismissed and replaced.
        if (previewDialog != null) {
            previewDialog.dismiss();
        }

        previewDialog = new BatchMenuDialog(this, new BatchMenuDialog.ExportCallback() {
            @Override
            public void onExport(SharePopup.OperateType operateType) {
                // Branches on the enum constant's declaration position, so reordering
                // SharePopup.OperateType changes which action each menu choice runs.
                switch (operateType.ordinal()) {
                    case 0: {
                        progressDialog.showProgressDialog(getString(StringResourceIds.cls_export_pdf_loading));
                        // Shows a progress dialog, then hands the item, its name and its pages to
                        // ScanImageHelper.uploadEnhancedImages. Its callback hides the progress
                        // and opens the PDF share popup with the returned paths.
                        ScanImageHelper.uploadEnhancedImages(item, item.getName(), bitmaps, paths -> onPdfReady(item, paths));
                        break;
                    }
                    case 1: {
                        // Only non-empty enhanced paths are collected for the multi-image share.
                        ArrayList<String> list = new ArrayList<>();
                        for (BitmapBean s : bitmaps) {
                            if (s.getEnhancePath() == null || s.getEnhancePath().equals("")) {
                                continue;
                            }
                            list.add(s.getEnhancePath());
                        }
                        if (sharePopup != null) {
                            sharePopup.dismiss();
                        }
                        sharePopup = ScanImageHelper.showSharePopup(CloudScannerMainActivity.this, item.getName(), SharePopup.OperateType.MULTI_IMAGE, list);
                        break;
                    }
                    case 2: {
                        progressDialog.showProgressDialog(getString(StringResourceIds.cls_export_long_image_loading));
                        // Hands the pages to ScanImageHelper.mergeToJpg; onLongImageReady then
                        // hides the progress and either shares the result or shows an error toast.
                        ScanImageHelper.mergeToJpg(item, bitmaps, urls -> onLongImageReady(item, urls));
                        break;
                    }
                    case 3: {
                        // The prior upload dialog is closed through onDismissed before a new one
                        // is made for this result's task id and pages.
                        if (exportDialog != null) {
                            exportDialog.onDismissed();
                        }
                        exportDialog = ScanImageHelper.showUploadDialog(CloudScannerMainActivity.this,
                                item.getName(),
                                item.getTask_id(),
                                bitmaps,
                                null);
                        break;
                    }
                    default:
                        break;
                }
            }

            private void onPdfReady(ScannerResultEntity result, List<String> paths) {
                // The progress is hidden whatever the outcome, so an empty path list leaves only
                // the error toast.
                progressDialog.hiddenProgressDialog();
                if (paths.size() > 0) {
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                    sharePopup = ScanImageHelper.showSharePopup(CloudScannerMainActivity.this, result.getName(), SharePopup.OperateType.PDF, paths);
                } else {
                    ToastUtil.toastCloudScanMsg(getString(StringResourceIds.cls_export_pdf_error));
                }
            }

            private void onLongImageReady(ScannerResultEntity result, List<String> imagePaths) {
                progressDialog.hiddenProgressDialog();
                if (imagePaths.size() > 0) {
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                    sharePopup = ScanImageHelper.showSharePopup(CloudScannerMainActivity.this, result.getName(), SharePopup.OperateType.LONG_IMAGE, imagePaths);
                } else {
                    ToastUtil.toastCloudScanMsg(getString(StringResourceIds.cls_export_long_image_error));
                }
            }
        });
        previewDialog.show();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Denials for both the storage and the camera request codes go to the base handler.
        if (requestCode == 102 || requestCode == 109) {
            handlePermissionDenied(this, perms);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Code 109 reruns openDocumentScanner, which rechecks camera and storage; code 102 replays
        // the parked result tap if there is one.
        if (requestCode == 109) {
            openDocumentScanner();
        } else if (requestCode == 102) {
            if (pendingEntity != null) {
                handleResultClick(pendingEntity);
            }
        }
    }

    public void clickToastItem(View view) {
        // The popup closes before either action runs.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (view.getId() == ViewIds2.btn_pop_one) {
            // Opens the home page in a web view with the login ticket and sdk=true as query
            // parameters.
            WebViewWithOneTitleActivity.start(this, AppConstants.getHomeUrl(this) + "?ticket=" + CommonUtil.getLoginTicket() + "&sdk=true");
        } else if (view.getId() == ViewIds2.btn_pop_two) {
            startActivity(new Intent(this, PdfRecordListActivity.class));
        }
    }

    public final void showOverflowMenu(View clickView) {
        // A second tap on the overflow button closes the open menu instead of opening another.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        final View popupView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_main_right, null);
        // The popup is a fixed 140 dp wide, and its dismiss listener restores the window alpha.
        popupWindow = new ColorFilterPopup(popupView, ScreenUtils.dpToPxInt(140.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> {
            restoreWindowAlpha();
        });

        // 计算箭头位置
        int[] location = new int[2];
        clickView.getLocationInWindow(location);
        TriangleView triangleView = popupView.findViewById(ViewIds2.trv_bottom);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Arrow offset inside the popup, which sits at the right edge: the button's x minus the
        // popup's left edge, plus half the button width left over after the arrow. Example: screen
        // 1080, popup 420, button at x 960 and 96 wide, arrow 30 gives 960 - 660 + 33 = 333.
        int triangleViewX = location[0] - (screenWidth - ScreenUtils.dpToPxInt(140.0F)) + (clickView.getWidth() - triangleView.getFixedWidth()) / 2;
        triangleView.setOffsetX(triangleViewX);
        // The popup top sits three quarters of the way down the button. The division runs first,
        // so a 96 px button gives 24 * 3 = 72.
        popupWindow.showAtLocation(clickView, Gravity.TOP | Gravity.END, 0, location[1] + clickView.getHeight() / 4 * 3);

        // The button listeners are attached after showAtLocation, on the same inflated view.
        popupView.findViewById(ViewIds2.btn_pop_one).setOnClickListener(this::clickToastItem);
        popupView.findViewById(ViewIds2.btn_pop_two).setOnClickListener(this::clickToastItem);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter in an empty search field drops focus and hides the keyboard. The event is always
        // passed on, and the check runs for both key down and key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchEdit.clearFocus();
                CommonUtil.hiddenKeyboard(this, searchEdit);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The open event is reported before super.onCreate runs the base setup.
        CommonUtil.reportAppData(EnumAppDataEvent.EVENT_CMMO_OPEN_SCAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Every popup and dialog this screen may still hold is dismissed; the upload dialog is
        // closed through its own onDismissed.
        super.onDestroy();
        if (exportDialog != null) {
            exportDialog.onDismissed();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so header offsets are tracked only while the screen is in front.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ScanLog", "onResume:===================>");
        appBarLayout.addOnOffsetChangedListener(this);

        // Reapplies the current search text, then fetches both result lists and starts pending
        // uploads, so the list refreshes each time the screen returns.
        String filter = searchEdit.getText().toString();
        ((ScannerMainPresenter) presenter).filterByKeyword(filter);

        ScannerListRequest request = new ScannerListRequest();
        request.setPageNum("1");
        request.setPageSize("1000");
        ScannerListRequest.Param param = new ScannerListRequest.Param();
        param.setDelFlag("1");
        request.setParam(param);
        ((ScannerMainPresenter) presenter).fetchScannerList(request, false);

        ScannerListRequest request1 = new ScannerListRequest();
        request1.setPageNum("1");
        request1.setPageSize("1000");
        ScannerListRequest.Param param2 = new ScannerListRequest.Param();
        param2.setDelFlag("2");
        request1.setParam(param2);
        ((ScannerMainPresenter) presenter).fetchScannerList(request1, false);

        ScannerUploader.getInstance().startUpload();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Nothing runs when the expanded distance has not changed.
        if (appBarLayout.getTotalScrollRange() + offset == scrollOffset) {
            return;
        }

        scrollOffset = appBarLayout.getTotalScrollRange() + offset;
        // fraction is 0 when the header is expanded and 1 when it is collapsed. Example: range 300
        // and offset -100 give scrollOffset 200 and fraction 1 - 200/300 = 0.33. Any search text
        // forces fraction to 1.
        float fraction = 1f - scrollOffset / (float) appBarLayout.getTotalScrollRange();
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            fraction = 1;
        }

        // The scroll-to-top button shows only when the header is fully collapsed and the list has
        // items.
        scrollTopButton.setVisibility(scrollOffset != 0 || !hasItems ? View.GONE : View.VISIBLE);

        View view1 = findViewById(ViewIds2.et_search);
        int[] location1 = new int[2];
        view1.getLocationInWindow(location1);

        View view2 = findViewById(ViewIds2.iv_top_image_3);
        int[] location = new int[2];
        view2.getLocationInWindow(location);

        // The distance from the search field down to the top image is measured on each change, and
        // the largest value is kept.
        offsetTop = Math.max(location[1] - location1[1], offsetTop);
        Log.v("ScanLog", "onOffsetChanged topBarOffsetTop:" + Math.abs(offset));
        Log.v("ScanLog", "onOffsetChanged offsetTop:" + offsetTop);

        int alpha;
        // Once the header has scrolled offsetTop or more, the toolbar gets the gradient and the
        // status bar is opaque. Before that the toolbar is clear and alpha is 255 * (1 -
        // fraction): 170 at fraction 0.33, 255 when expanded, and 0 whenever search text is
        // present.
        if (Math.abs(offset) >= offsetTop) {
            toolbar.setBackground(getResources().getDrawable(DrawableResourceIds.cls_gradient_cdf7fd_f7feff));
            alpha = 255;
        } else {
            toolbar.setBackground(null);
            alpha = (int) (255f * (1 - fraction));
        }

        // The status bar keeps the header's light cyan at the computed alpha, with dark text.
        StatusBarUtils.setStatusBarColorInt(this, Color.argb(alpha, 205, 247, 253));
        StatusBarUtils.setStatusBarTextMode(this, true);

        // With an empty search field, each header move drops focus and hides the keyboard.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.clearFocus();
            CommonUtil.hiddenKeyboard(this, searchEdit);
        }
    }
}
