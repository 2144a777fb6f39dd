/*
 * Hosts the app's web UI in a bridge-enabled WebView and supplies the native features it calls
 * for: HTML file inputs answered from camera or gallery, direct camera capture, document scanning,
 * phone dialing and batch upload of picked files. initData loads the start page using the stored
 * login token. A file input parks its ValueCallback in a field; onActivityResult, the picker's
 * dismiss listener or a back press answers and clears it. Uploads flow from uploadSelectedFiles
 * (compressing non-BMP images) to uploadFiles (one request per file) to the UploadCallback
 * runnables, which call back into handleUploadFailure or notifyH5Refresh. Pending flags carry
 * camera and scan requests across permission prompts.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.cloudscanner.CloudScannerInit;

import com.chinamobile.qt.partybuidmeeting.base.activity.AbsActivity;
import com.chinamobile.qt.partybuidmeeting.base.event.TXNativeEvent;
import com.chinamobile.qt.partybuidmeeting.entity.UploadFile;
import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.http.httpException.ExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.utils.AndroidkeyboardHeight;
import com.chinamobile.qt.partybuidmeeting.utils.CheckVersionManager;
import com.chinamobile.qt.partybuidmeeting.utils.FileType;
import com.chinamobile.qt.partybuidmeeting.utils.FlavorManager;
import com.chinamobile.qt.partybuidmeeting.utils.NetworkUtil;
import com.chinamobile.qt.partybuidmeeting.utils.OKHttpManager;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.StatusBarUtil;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.vincent.filepicker.activity.BaseAppCompatActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.model.EssFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

import unnamed.AndroidUtils;
import unnamed.AstRouter;
import unnamed.BridgeWebViewClient;
import unnamed.CancelListener;
import unnamed.CloudAuthManager;
import unnamed.CompressCallback;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageCompressor;
import unnamed.ItemPickerDialog;
import unnamed.JsCallback;
import unnamed.LogUtil;
import unnamed.PermissionChecker2;
import unnamed.RecordFloatWindow;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.WebViewUtil;

public class WebViewActivity extends AbsActivity implements PermissionChecker2.PermissionCallback {
    /**
     * Callback for the full-screen view now shown; onHideCustomView tells it the view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Request code for the multi-file picker result. The gallery chooser and the file-input camera
     * use the literal codes 1 and 2 instead of named constants.
     */
    private final static int FILE_SELECTED = 23;
    /**
     * Request code for the storage permission asked before opening the scan screen;
     * onPermissionsGranted and onPermissionsDenied switch on it.
     */
    private final static int CALL_PHONE_START = 789;
    /**
     * Request code for a photo from openCamera. That photo is uploaded directly instead of being
     * handed to a file input.
     */
    private final static int HANDLE_PHOTO_TAKED = 1280;
    /**
     * Request code whose result holds a list of picked images under "ResultPickImage"; those go
     * through uploadSelectedFiles.
     */
    private final static int ALBUM_SELECTED = 256;
    /**
     * Shared by both camera paths. pendingTakePhoto and pendingCapture tell onPermissionsGranted
     * which path to resume.
     */
    private final static int CAMERA_PERMISSION_CODE = 456;
    /**
     * Set by both capture methods. onActivityResult deletes the MediaStore row it points to when a
     * capture is cancelled.
     */
    private Uri photoUri;//通过媒体拍照时的照片uri

    private RelativeLayout titleBar;
    private FrameLayout videoContainer;
    private BridgeWebView webView;
    private TextView titleView3;
    private Button backButton3;
    private ProgressBar progressBar;
    private View customView;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms
     * finishes the activity.
     */
    private long lastBackPressTime;
    /**
     * File path behind photoUri for the openCamera path, read back when HANDLE_PHOTO_TAKED
     * returns.
     */
    private String photoPath;
    /**
     * Set while the scan's storage permission is being requested, so a later grant opens the scan
     * screen exactly once.
     */
    private boolean pendingScan;
    private AuthnHelper authHelper;

    /**
     * Each pending callback is answered once, with a URI or null, and then cleared. Clearing stops
     * a later event from answering it a second time.
     */
    private ValueCallback<Uri> filePathCallback;//来自后台的上传请求(5.0及以下)
    private ValueCallback<Uri[]> filePathCallbacks;//来自后台的上传请求（5.0以上）
    /**
     * Photo path from takePhotoToFile. onActivityResult turns it into the URI returned to the file
     * input under request code 2.
     */
    private String cameraFilePath;//文件路径
    /**
     * Points at the live activity. onDestroy clears it only while it still refers to that same
     * instance.
     */
    private static WebViewActivity instance;
    /**
     * Replaced by each picker, camera or album result before the upload starts.
     */
    UploadShykFiles uploadShykFiles = null;//用户拾取的文件

    /**
     * Record which camera path to resume after a CAMERA_PERMISSION_CODE grant. Each starter sets
     * its own flag and clears the other, so only the latest request resumes.
     */
    private boolean pendingCapture;
    private boolean pendingTakePhoto;

    /**
     * Chooses the start page from the stored login token, then optionally checks for an app
     * update.
     */
    @Override
    public void initData() {
        String token = PrefUtils.getString(WebViewActivity.this, "loginToken", "");
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(WebViewActivity.this);
        // Without a token the plain H5 entry loads. With one, the home route receives the token
        // and status bar height as query parameters: token abc and height 63 give
        // ".../app/#/home?token=abc&navHeight=63". Crash reporting then starts.
        if (TextUtils.isEmpty(token)) {
            webView.loadUrl(FlavorManager.server("http://10.12.15.1") + "/h5/");
        } else {
            webView.loadUrl(FlavorManager.server("http://10.12.15.1") + "/app/#/home?token="+token+"&navHeight="+statusBarHeight);
            WebViewUtil webViewUtil = new WebViewUtil(WebViewActivity.this);
            webViewUtil.initCrashReport();
        }
        // The version check runs only when a network is available and the build flavor asks for
        // it.
        boolean isNetWorkAvaiable = NetworkUtil.isNetworkAvailable(this);
        if(isNetWorkAvaiable){
            if(FlavorManager.isNeedToCheckVersion()){
                CheckVersionManager checkVersionManager = new CheckVersionManager(this,false);
                checkVersionManager.checkServerVersion();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs the activity's setup. The isRegistered guard
        // matters because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the SSO helper, the keyboard-height helper, the views, the exception handler, the JS
     * handlers and the WebView configuration.
     */
    @Override
    public void initView() {
        // Stored first, before any other setup in this method.
        instance = this;
        authHelper = AuthnHelper.getInstance(this);
        authHelper.init("YOUR_SSO_APP_ID", "YOUR_SSO_APP_KEY");
        authHelper.setDebugMode(false);
        authHelper.setTimeOut( 12000 );
        AndroidkeyboardHeight.assistActivity(this);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        titleBar = (RelativeLayout) findViewById(R.id.webview_title_layout);
        titleView3 = (TextView) titleBar.findViewById(R.id.title_name_tv);
        backButton3 = (Button) titleBar.findViewById(R.id.title_back_btn);
        webView = (BridgeWebView) findViewById(R.id.main_webview);

        backButton3.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.main_webview_progressBar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources()
                .getDrawable(R.drawable.progress));

        // handleUploadFailure hands upload errors to this handler.
        exceptionHandler = new ExceptionHandler(this);

        // Below Lollipop, WebView cookies need CookieSyncManager created and started; later
        // versions persist cookies without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
        }

        WebViewUtil webViewUtil = new WebViewUtil(WebViewActivity.this);
        webViewUtil.registerJsHandlers(webView);

        configureWebView();
    }

    /**
     * Besides returning the layout, paints the status and navigation bars black on API 21+.
     * setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
     */
    @Override
    public int getLayoutId() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));

            getWindow().setNavigationBarColor(Color.BLACK);
        }
        return R.layout.activity_webview;
    }

    @Override
    public void onClick(View view) {
        // Only the title back button is handled. It finishes at once, skipping the web-history and
        // exit-toast logic of onBackPressed.
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void configureWebView() {
        //为了阻止长按保存或复制图片弹出的提示框
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView opens no context menu or
                // selection of its own.
                return true;
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);// 开启加载dom storage功能
        webView.getSettings().setJavaScriptEnabled(true);
        // File URLs may not read other origins, even though file access is on.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportZoom(false);
        // 设置WebView的缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP subresources are blocked on HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String UserAgent = webView.getSettings().getUserAgentString();

        // The marker is appended with no separator, so it sits directly against the last token of
        // the default user agent.
        UserAgent = UserAgent+"saasXingHuoDangJian";
        webView.getSettings().setUserAgentString(UserAgent);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                LogUtil.log("onJsAlert message:", message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 marks the end of a load. The bar hides then and reappears with the
                // next load's progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
            //5.0以下系统
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                LogUtil.log("openFileChooser", "点击了input____");
                filePathCallback = valueCallback;
                openInputChooser();//打开文件选择框
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                LogUtil.log("openFileChooser", "点击了input____");
                filePathCallback = valueCallback;
                openInputChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                LogUtil.log("openFileChooser", "点击了input____");
                filePathCallback = valueCallback;
                openInputChooser();
            }

            //5.0以上系统
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                LogUtil.log("onShowFileChooser", "点击了input____");
                // The parameter shadows the field of the same name, so it is stored into the array
                // field filePathCallbacks. Returning true commits this client to answering it
                // later.
                filePathCallbacks = filePathCallback;
                openInputChooser();//打开文件选择框
                return true;
            }

            /** 显示自定义视图 */
            @Override
            public void onShowCustomView(View view,
                                         WebChromeClient.CustomViewCallback callback) {

                super.onShowCustomView(view, callback);
                // A second full-screen request while one is showing is refused at once by
                // reporting it hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customView.setVisibility(View.VISIBLE);
                customViewCallback = callback;
                // The video view is shown in its own container above the WebView, and the screen
                // is forced to landscape.
                videoContainer.addView(customView);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.bringToFront();
                // set landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            /** 隐藏视频视图 */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Does nothing when no custom view is shown. Otherwise it detaches the view,
                // notifies the page and returns to portrait; a failing callback is only logged.
                if (customView == null)
                    return;
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    LogUtil.log("onHideCustomView", e.toString());
                }
                // set portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // Each override only logs and calls super, so BridgeWebViewClient's own handling still
        // runs.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.log("onLoadResource url:", url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.log("onPageFinished url:", url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.log("onPageStarted url:", url);
                super.onPageStarted(view, url, favicon);
            }

            // Errors are only logged; no error page or retry is shown.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtil.log("onReceivedError url:", failingUrl);
                LogUtil.log("errorCode:", errorCode + "");
                LogUtil.log("error description:", description);
            }

            // Cancelling aborts loading of the resource whose certificate failed, with no prompt
            // to the user.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("OverrideUrlLoading url:", url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Logs the WebView's current URL, not request.getUrl(), so the logged value is the
                // page being left.
                String url = "";
                if (view != null) {
                    url = view.getUrl();
                    LogUtil.log("OverrideUrlLoading url:", url + "");
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * webview参照系统浏览器的全屏模式
     *
     * @param enabled true 时清除全屏标志，false 时设置全屏标志
     */
    private void setFullscreen(boolean enabled) {
        int flags = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask limits setFlags to the FLAG_FULLSCREEN bit, leaving other window flags as they
        // were.
        getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 屏幕横竖屏切换时webview的处理
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the status bar and landscape hides it, swapping FLAG_FULLSCREEN against
        // FLAG_FORCE_NOT_FULLSCREEN. setFullscreen then applies the same fullscreen state through
        // its mask.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 从横屏切换到竖屏
                // 显示状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setFullscreen(true);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 从竖屏切换到横屏
                // 隐藏状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setFullscreen(false);
                break;
        }
    }

    /**
     * 打开系统相册
     */
    private void openGallery() {
        // Request code 1 routes the result to the file-input branch of onActivityResult, which
        // returns data.getData() to the page.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 1);
    }

    /**
     * 检查相机和存储权限是否已授权
     */
    private void checkCameraPermissionAndCapture() {
        // The flag is set before the check, so onPermissionsGranted can resume takePhotoToFile if
        // a prompt is needed. When the permissions in BaseAppCompatActivity.c are already held,
        // the flag is cleared and capture starts at once.
        pendingCapture = true;
        pendingTakePhoto = false;
        String[] permissions = BaseAppCompatActivity.c;
        if (PermissionChecker2.hasPermissions(WebViewActivity.this, permissions)) {
            pendingCapture = false;
            takePhotoToFile();
        } else {
            PermissionChecker2.requestPermissions(WebViewActivity.this,
                    getString(R.string.vw_camera),
                    CAMERA_PERMISSION_CODE, permissions);
        }
    }

    /**
     * 拍照并保存到文件
     */
    private void takePhotoToFile() {
        // The target row is inserted into MediaStore first and passed as EXTRA_OUTPUT, so the
        // camera app writes the full-size image there. Locale.ENGLISH keeps the timestamp digits
        // ASCII whatever the device language, giving names like IMG_<yyyyMMdd_HHmmss>.jpg in DCIM.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        File photo_file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() + "/IMG_" + sdf.format(new Date()) + ".jpg");

        String fileUrl = photo_file.getAbsolutePath();
        ContentValues cv = new ContentValues(1);
        cv.put(MediaStore.Images.ImageColumns.DATA, fileUrl);
        Uri photo_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        photoUri = photo_uri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
        cameraFilePath = photo_file.getAbsolutePath();

        // Request code 2 is the camera case of the file-input branch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * 打开相机拍照
     */
    public void openCamera() {
        // Same pattern as checkCameraPermissionAndCapture, but it resumes takePhotoToMediaStore,
        // whose photo is uploaded instead of returned to a file input.
        pendingTakePhoto = true;
        pendingCapture = false;
        String[] permissions = BaseAppCompatActivity.c;
        if (PermissionChecker2.hasPermissions(this, permissions)) {
            pendingTakePhoto = false;
            takePhotoToMediaStore();
        } else {
            PermissionChecker2.requestPermissions(this, getString(R.string.vw_camera),
                    CAMERA_PERMISSION_CODE, permissions);
        }
    }

    /**
     * 打开文件选择
     */
    private void openInputChooser() {
        // Dialog positions follow this list order: 0 is the camera, 1 is the album.
        final List<String> mNameList = new ArrayList<>();
        mNameList.add("拍照");
        mNameList.add("打开相册");
        ItemPickerDialog mFilePickerDialog = new ItemPickerDialog(this, R.style.transparentFrameWindowStyle, new ItemPickerDialog.OnPickSourceClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                switch (position){
                    case 0:
                        // An explanatory dialog comes before the first camera use. The preference
                        // is cleared only on confirm, so after a cancel the dialog appears again
                        // next time.
                        boolean is_first_use_input_take_photo = PrefUtils.getBoolean(WebViewActivity.this,"is_first_use_input_take_photo",true);
                        if(is_first_use_input_take_photo){
                            new ConfirmDialog.Builder(WebViewActivity.this)
                                    .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                                    .asConfirm("提示", "星火党建需要访问您的相机及SD卡读写权限，权限开启后将用资料拍照上传", "取消", "继续",
                                            new ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    PrefUtils.putBoolean(WebViewActivity.this,
                                                            "is_first_use_input_take_photo",false);
                                                    startCameraCapture(WebViewActivity.this);
                                                }
                                            }, new CancelListener() {
                                                @Override
                                                public void onCancel() {
                                                }
                                            }, false)
                                    .show();
                        }else{
                            startCameraCapture(WebViewActivity.this);
                        }
                        break;
                    case 1:
                        startGalleryPick(WebViewActivity.this);
                        break;
                }
            }
        }, new ItemPickerDialog.PickerDismissListener() {
            @Override
            public void onDismiss(View mPopupWindowView) {
                // Dismissing the picker answers any pending file-input callback with null and
                // clears it.
                if (filePathCallback != null) {//来自上传
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks  != null) {//来自上传
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
        }, mNameList);
        mFilePickerDialog.show();

    }

    /**
     * 启动拍照
     */
    private static void startCameraCapture(WebViewActivity activity) {
        activity.checkCameraPermissionAndCapture();
    }

    /**
     * 打开相册
     */
    private static void startGalleryPick(WebViewActivity activity) {
        activity.openGallery();
    }

    /**
     * 获取文件上传的父目录
     */
    private String getUploadDirectory() {
        // Returns an empty string, after a toast, when external storage is not mounted;
        // uploadSelectedFiles stops on that. Otherwise it creates <external
        // storage>/<package>/JiTuanMeetingFile if missing and returns its absolute path.
        String path = "";
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File directory = new File(Environment
                    .getExternalStorageDirectory()
                    + File.separator
                    + getPackageName() + File.separator + "JiTuanMeetingFile");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            path = directory.getAbsolutePath();
        } else {
            ToastUtil2.get(WebViewActivity.this).show("SDCard不存在或者写保护");
        }
        return path;
    }

    /**
     * 检查存储权限后打开扫描页面
     */
    public void startScanWithPermission() {
        // Opens the scan screen at once when the permissions in BaseAppCompatActivity.d are held;
        // otherwise requestStoragePermission defers it through pendingScan.
        String[] permissions = BaseAppCompatActivity.d;
        // 检测存储权限是否已经被授权
        if (PermissionChecker2.hasPermissions(this, permissions)) {
            startScanActivity();
        } else {
            requestStoragePermission();
        }

    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Set before the request, so onPermissionsGranted can tell this grant was asked for a
        // scan.
        pendingScan = true;
        PermissionChecker2.requestPermissions(this, getString(R.string.camera_storage_per),
                CALL_PHONE_START,
                BaseAppCompatActivity.d);
    }

    /**
     * 打开文件扫描
     */
    private void startScanActivity() {
        Intent intent = new Intent(WebViewActivity.this, ScanActivity.class);
        startActivity(intent);
    }

    /**
     * 通过媒体照相获得照片
     */
    private void takePhotoToMediaStore() {

        // Unlike takePhotoToFile, this checks that some app can handle the capture intent. If none
        // can, the MediaStore row just inserted is deleted so no empty entry remains, and a toast
        // explains why. A taken photo returns under HANDLE_PHOTO_TAKED and is uploaded.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        File photo_file1 = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() + "/IMG_" + sdf1.format(new Date()) + ".jpg");

        photoPath = photo_file1.getAbsolutePath();
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, photoPath);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        if (AndroidUtils.isIntentResolvable(WebViewActivity.this, intent)) {
            startActivityForResult(intent, HANDLE_PHOTO_TAKED);
        } else {
            if (photoUri != null) {
                getContentResolver().delete(photoUri, null, null);
            }
            ToastUtil2.get(WebViewActivity.this).show(getString(R.string.vw_no_photo_app));
        }
    }

    /**
     * 上传选取的文件
     *
     * @param uploadShykFiles
     */
    public void uploadSelectedFiles(UploadShykFiles uploadShykFiles) {
        // Nothing is uploaded, and no dialog is created, when the upload directory is unavailable.
        String uploadFileDirectory = getUploadDirectory();
        if (!TextUtils.isEmpty(uploadFileDirectory)) {
            final Dialog dialog = WeiboDialogUtils.createLoadingDialog(WebViewActivity.this, "上传中...");
            // bmp 图片不压缩，其余图片先压缩再上传
            int total[] = new int[1];
            total[0] = 0;

            List<String> bmpList = new ArrayList<>();
            List<String> normalList = new ArrayList<>();
            List<UploadFile> uploadFiles = uploadShykFiles.getUploadFile();
            for (UploadFile uploadFile : uploadFiles) {
                String fileName = uploadFile.getName();
                // Any name containing ".bmp" skips compression, e.g. "scan.bmp". The match is
                // case-sensitive, so "SCAN.BMP" goes through compression.
                if (fileName.contains(".bmp")) {
                    bmpList.add(uploadFile.getPath());
                } else {
                    normalList.add(uploadFile.getPath());
                }
            }
            // With only BMP files, the paths are uploaded as they are. Otherwise the other images
            // are compressed and each output is appended to bmpList, so originals and compressed
            // files go up as one batch. For a.jpg and b.bmp, bmpList starts as [b.bmp], gains the
            // compressed a.jpg and yields one batch of 2.
            if (normalList.size() == 0 && bmpList.size() > 0) {
                uploadCompressedPaths(bmpList, dialog);
            } else {
                compressAndUpload(dialog, normalList, bmpList, total);

            }
        }
    }

    /**
     * Each onSuccess bumps total and appends the compressed file. When total equals fileList's
     * size, the combined list is uploaded once; with 3 images, only the third success starts the
     * upload. onError closes the dialog and shows a toast instead.
     */
    private void compressAndUpload(Dialog dialog, List<String> fileList, List<String> bmpList, int[] total) {
        ImageCompressor.with(WebViewActivity.this)
                .setFiles(fileList)
                .setMaxSize(500)
                .setOutputDir(getUploadDirectory())
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        total[0] = total[0] + 1;
                        bmpList.add(file.getAbsolutePath());
                        if (total[0] == fileList.size()) {
                            uploadCompressedPaths(bmpList, dialog);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WeiboDialogUtils.closeDialog(dialog);
                        ToastUtil2.get(WebViewActivity.this).show("图片压缩失败");
                    }
                }).start();
    }

    /**
     * 上传处理后的图片列表
     *
     * @param outputList
     * @param dialog
     */
    private void uploadCompressedPaths(List<String> outputList, Dialog dialog) {
        // An empty list closes the dialog with a toast and uploads nothing. Otherwise each path
        // becomes an UploadFile named after its last path segment.
        if (outputList.size() == 0) {
            ToastUtil2.get(WebViewActivity.this).show("未检测到可上传图片");
            WeiboDialogUtils.closeDialog(dialog);
            return;
        }
        UploadShykFiles uploadShykFiles = new UploadShykFiles();
        List<UploadFile> uploadFiles = new ArrayList<>();
        for (String path : outputList) {
            File file = new File(path);
            UploadFile uploadFile = new UploadFile();
            uploadFile.setName(file.getName());
            uploadFile.setPath(file.getPath());
            uploadFiles.add(uploadFile);
        }
        uploadShykFiles.setUploadFile(uploadFiles);
        uploadFiles(uploadShykFiles, true, dialog);
    }

    /**
     * 上传文件列表
     *
     * @param uploadShykFiles
     */
    public void uploadFiles(UploadShykFiles uploadShykFiles, boolean isBmp, Dialog dialog) {
        // Sends one multipart POST per file, all queued at once. The counters, result list and
        // result holder are created once here and shared by every UploadCallback of the batch,
        // which is how the last reply knows the batch has ended.
        int[] total = new int[1];
        total[0] = 0;
        int[] success_total = new int[1];
        success_total[0] = 0;
        UploadShykFiles tempFiles = new UploadShykFiles();
        List<UploadFile> uploadFiles = new ArrayList<>();
        for (UploadFile uploadFile : uploadShykFiles.getUploadFile()) {
            String path = uploadFile.getPath();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            try {
                File file = new File(path);
                String type = FileType.getMIMEType(file);
                String name = file.getName();
                LogUtil.log("name==", "name:" + name);
                LogUtil.log("Type==", "Type:" + type);
                // The file name is URL-encoded as UTF-8 for the form part, so non-ASCII names are
                // sent percent-encoded and a space becomes "+".
                builder.addFormDataPart("file", URLEncoder.encode(name, "UTF-8"), RequestBody.create(MediaType.parse(type), file));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = FlavorManager.server("http://10.12.15.1") + "/shykapi/meeting-service/file/meetings?autoRename=false";
            LogUtil.logInfo("url==", "url:" + url);
            // Each request carries the stored "meeting_token" preference as its Authorization
            // header, or an empty string if none is stored.
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .addHeader("Authorization", PrefUtils.getString(WebViewActivity.this, "meeting_token", ""))
                    .build();

            OKHttpManager.getInstance().enqueue(request,
                    new UploadCallback(this, total, uploadShykFiles, dialog, success_total, uploadFiles, tempFiles));
        }
    }

    /**
     * 上传失败处理
     *
     * @param total
     * @param uploadShykFiles
     * @param dialog
     * @param e
     */
    private void handleUploadFailure(int[] total, UploadShykFiles uploadShykFiles, Dialog dialog, Exception e) {
        // Acts only when the finished count equals the batch size, meaning on the last file to
        // finish; earlier failures stay silent. e is null when the server itself rejected the
        // file.
        if (total[0] == uploadShykFiles.getUploadFile().size()) {
            exceptionHandler.handleException(e);
            ToastUtil2.get(WebViewActivity.this).show("文件上传失败");
            WeiboDialogUtils.closeDialog(dialog);
        }
    }

    /**
     * 上传失败处理（上传回调调用）
     */
    static void onUploadFailure(WebViewActivity activity, int[] total, UploadShykFiles uploadShykFiles, Dialog dialog, Exception e) {
        // Package-visible static bridge that lets the upload runnables reach the private failure
        // handler.
        activity.handleUploadFailure(total, uploadShykFiles, dialog, e);
    }

    /**
     * 通知H5更新文件列表（上传回调调用）
     */
    static void refreshH5Files(WebViewActivity activity, UploadShykFiles tempFiles) {
        // Package-visible static bridge that lets UploadResponseRunnable push a finished batch to
        // the page.
        activity.notifyH5Refresh(tempFiles);
    }

    private void notifyH5Refresh(UploadShykFiles tempFiles) {
        // A null or empty list sends nothing. Otherwise the whole holder is serialized to JSON and
        // passed to the page's "setFilesName" handler, whose reply is only logged.
        if (tempFiles != null && tempFiles.getUploadFile() != null && tempFiles.getUploadFile().size() > 0) {
            Gson gson = new Gson();
            // 文件替换成json传入H5
            String refreshString = gson.toJson(tempFiles);
            LogUtil.log("refreshString==", "notifyH5ToRefesh refreshString" + refreshString);
            if (webView != null) {
                webView.callHandler("setFilesName", refreshString, new JsCallback() {
                    @Override
                    public void onCallBack(String jsonParam) {
                        LogUtil.log("refreshString onCallBack==", "notifyH5ToRefesh onCallBack" + jsonParam);
                    }
                });
            }

        }
    }

    public void callPhone(String phone) {
        // An empty number only shows a toast. Otherwise ACTION_DIAL opens the dialer prefilled
        // with "tel:" plus the number, so the user still confirms the call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.getInstance().showToast("未获取到电话号码");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        RecordFloatWindow.getInstance().restoreStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests 1 (gallery) and 2 (file-input camera) answer the pending file-input callback.
     * FILE_SELECTED, HANDLE_PHOTO_TAKED and ALBUM_SELECTED start uploads instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 拍照取消时删除预先插入的媒体记录
        if (resultCode != RESULT_OK&&(requestCode == HANDLE_PHOTO_TAKED || requestCode == 2)) {
         getApplicationContext().getContentResolver().delete(photoUri,null,null);
        }
        //处理未选择，直接返回
        if ((requestCode == 1 || requestCode == 2)) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
        }
        // Any non-OK result ends here, after answering a pending file input with null. Every later
        // branch therefore sees only RESULT_OK.
        if (resultCode != RESULT_OK) {
            if ((requestCode == 1 || requestCode == 2)) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
            return;
        }

        //处理input file从打开照相机或者相册返回
        if (resultCode == RESULT_OK) {
            Uri result = null;
            if ((requestCode == 1 || requestCode == 2)) {
                if (filePathCallback == null && filePathCallbacks == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {

                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(null);
                        filePathCallbacks = null;
                    }
                }
                if (resultCode == RESULT_OK) {
                    Uri uri = null;
                    switch (requestCode) {
                        case 1:
                            if (data != null) {
                                uri = data.getData();
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(cameraFilePath)){
                                uri = null;
                            } else {
                                File file = new File(cameraFilePath);
                                result = Uri.fromFile(file);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    contentUri = FileProvider.getUriForFile(WebViewActivity.this,"com.zhongqizhihui.dangjianyun.newtest.versionProvider",file);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    contentUri = Uri.fromFile(file);
                                }
                                intent.setData(contentUri);
                                sendBroadcast(intent);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(WebViewActivity.this,"com.zhongqizhihui.dangjianyun.newtest.versionProvider",file);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                            }
                            break;
                        default:
                            uri = null;
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            if (filePathCallbacks != null) {
                                filePathCallbacks.onReceiveValue(null);
                                filePathCallbacks = null;
                            }
                            return;
                    }
                    // The single-URI callback gets the URI itself, while the array callback gets
                    // it wrapped in a one-element array.
                    result = uri;
                    if (filePathCallback != null) {//来自上传(5.0及以下)
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {//来自上传（5.0以上）
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                        filePathCallbacks = null;
                    }
                }
            }
        }
        // Each EssFile from the multi-file picker becomes an UploadFile. The batch is uploaded
        // straight away without compression.
        if (requestCode == FILE_SELECTED) {  //文件选择器回调
            ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
            StringBuilder sb = new StringBuilder();
            uploadShykFiles = new UploadShykFiles();
            List<UploadFile> uploadFiles = new ArrayList<>();
            for (EssFile essFile : essFiles) {
                File file = essFile.getFile();
                String uploadPath = file.getAbsolutePath();
                String uploadName = file.getName();
                sb.append(essFile.getMimeType());
                sb.append(" | ");
                sb.append(uploadName);
                sb.append("\n\n");
                UploadFile uploadFile = new UploadFile();
                uploadFile.setPath(uploadPath);
                uploadFile.setName(uploadName);
                uploadFiles.add(uploadFile);
            }
            uploadShykFiles.setUploadFile(uploadFiles);
            LogUtil.log("choose files:", sb.toString());

            final Dialog dialog = WeiboDialogUtils.createLoadingDialog(WebViewActivity.this, "上传中...");
            uploadFiles(uploadShykFiles, false, dialog);
        }

        // The photo at photoPath is wrapped as a one-file batch and sent through
        // uploadSelectedFiles, so it is compressed unless its name contains ".bmp".
        if (requestCode == HANDLE_PHOTO_TAKED) {  //拍照除了file框之外的按钮
            LogUtil.log("takephoto", photoPath);
            uploadShykFiles = new UploadShykFiles();
            List<UploadFile> uploadFiles = new ArrayList<>();
            UploadFile uploadFile = new UploadFile();
            File temp = new File(photoPath);
            uploadFile.setName(temp.getName());
            uploadFile.setPath(temp.getPath());
            uploadFiles.add(uploadFile);
            uploadShykFiles.setUploadFile(uploadFiles);
            uploadSelectedFiles(uploadShykFiles);
        }

        if (requestCode == ALBUM_SELECTED) {
            ArrayList<ImageFile> imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
            StringBuilder sb = new StringBuilder();
            uploadShykFiles = new UploadShykFiles();
            List<UploadFile> uploadFiles = new ArrayList<>();
            for (ImageFile imageFile : imageFiles) {
                String imagePath = imageFile.getPath();
                String imageName = imageFile.getName();
                UploadFile uploadFile = new UploadFile();
                uploadFile.setPath(imagePath);
                uploadFile.setName(imageName);
                uploadFiles.add(uploadFile);
                sb.append(imagePath + "|" + imageName + "\n");
            }
            uploadShykFiles.setUploadFile(uploadFiles);
            LogUtil.log("pick image", sb.toString());

            // Only a non-empty album selection starts an upload.
            if (uploadFiles.size() > 0) {
                uploadSelectedFiles(uploadShykFiles);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Any pending file input is cancelled first. Study-detail pages have "studyTimeNodes" called
     * and then go back. File-preview pages only have "filePreviewBack" called, leaving navigation
     * to the page. Other pages step back through web history. At the root, a press at t=0 shows a
     * toast; a press at 1500 ms (≤ 2000) unregisters and finishes, while one at 2500 ms shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        //上传回调，给H5以取消通知
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }

        if (webView != null ) {
            if(webView.canGoBack()){
                LogUtil.log("webview url===",webView.getUrl());
                if(webView.getUrl().contains("/studyModel/study/studyDetails")){
                    LogUtil.log("webview opr===","即将操作！！");
                    webView.callHandler("studyTimeNodes", "", new JsCallback() {
                        @Override
                        public void onCallBack(String jsonParam) {
                            LogUtil.log("studyTimeNodes onCallBack==", "studyTimeNodes onCallBack" + jsonParam);
                        }
                    });
                    webView.goBack();
                } else if(webView.getUrl().contains("/filePreview")){
                    LogUtil.log("webview opr===","即将操作！！");
                    webView.callHandler("filePreviewBack", "", new JsCallback() {
                        @Override
                        public void onCallBack(String jsonParam) {
                            LogUtil.log("filePreviewBack onCallBack==", "filePreviewBack onCallBack" + jsonParam);
                        }
                    });
                }else {
                    webView.goBack();
                }
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil2.getInstance().showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                finish();
            }
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil2.getInstance().showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            finish();
        }
    }

    /**
     * Delivered on the main thread. "backForumActivity" reloads the page, "backScan" forwards
     * event.message to the page's "getAppScanResult" handler, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNativeMessage(TXNativeEvent event) {
        LogUtil.log("onRecvNativeMessage", event.toString());
        if ("backForumActivity".equals(event.eventType)) {
            webView.reload();
        }else if("backScan".equals(event.eventType)){
            String result = event.message;
            webView.callHandler("getAppScanResult", result, new JsCallback() {
                @Override
                public void onCallBack(String jsonParam) {
                    LogUtil.log("getAppScanResult onCallBack==", "getAppScanResult onCallBack" + jsonParam);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // The WebView is stopped, detached from its parent and only then destroyed, since
        // WebView.destroy expects a view no longer attached to the window.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to PermissionChecker2 along with this activity as its callback.
        PermissionChecker2.onPermissionsResult(requestCode, permissions, grantResults, this);

        // Empty results, as when the permission request was interrupted, end here.
        if (grantResults == null || grantResults.length == 0) {
            return;
        } else {
            switch (requestCode) {
                case 3:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        takePhotoToFile();
                    } else {
                        new AlertDialog.Builder(WebViewActivity.this)
                                .setTitle("无法拍照")
                                .setMessage("您未授予拍照权限")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                })
                                .create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each pending flag is cleared before the action resumes, so a repeated grant does not
        // start it twice.
        switch (requestCode) {
            case CALL_PHONE_START:
                if (pendingScan) {
                    pendingScan = false;
                    startScanActivity();
                }
                break;
            case CAMERA_PERMISSION_CODE:
                if (pendingTakePhoto) {
                    pendingTakePhoto = false;
                    takePhotoToMediaStore();
                }
                if (pendingCapture) {
                    pendingCapture = false;
                    takePhotoToFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the scan storage request reacts to a denial. If it was denied permanently, the
        // app-settings dialog is offered.
        switch (requestCode) {
            case CALL_PHONE_START:
                ToastUtil2.getInstance().showToast(getString(R.string.camera_per));
                if (PermissionChecker2.hasPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).build().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog while the scanner SDK authenticates with the given token. Both
     * outcomes close it. Success opens the SDK's main screen; an error is logged and shown with
     * its code and message.
     */
    public void initCloudScanner(String authToken) {
        final Dialog dialog = WeiboDialogUtils.createLoadingDialog(this,"加载中");
        CloudScannerInit.init(getApplication(), "YOUR_SCANNER_APP_ID","YOUR_SCANNER_APP_KEY", 2,
                authToken, false, new CloudScannerInit.AuthenticationListener() {
                    @Override
                    public void onError(String code, String msg) {
                        WeiboDialogUtils.closeDialog(dialog);
                        LogUtil.log(getLocalClassName(), "SDK初始化失败：code=" + code + "，msg=" + msg);
                        Toast.makeText(WebViewActivity.this,"SDK初始化失败：code=" + code + "，msg=" + msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        WeiboDialogUtils.closeDialog(dialog);
                        LogUtil.log(getLocalClassName(), "SDK初始化成功");
                        CloudScannerInit.gotoMainActivity(WebViewActivity.this);
                    }
                });
    }

    /**
     * Same pattern as initCloudScanner through CloudAuthManager. Success opens the AstRouter main
     * screen; an error shows the returned message.
     */
    public void initNzScanner(String token) {
        final Dialog dialog = WeiboDialogUtils.createLoadingDialog(this,"加载中");
        CloudAuthManager.authenticate(this.getApplication(),
                "YOUR_AUTH_APP_ID",
                "YOUR_AUTH_APP_KEY",
                2,
                token, new CloudAuthManager.CloudAuthListener() {
                    @Override
                    public void onError(String msg) {
                        WeiboDialogUtils.closeDialog(dialog);
                        Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        WeiboDialogUtils.closeDialog(dialog);
                        AstRouter.openAstMain(WebViewActivity.this);
                    }
                });
    }
}
