/*
 * Hosts a WebView that loads the URL given to start(), appends the login ticket to year-report and
 * app URLs, and exposes two JavaScript bridges: "control" and "AiOffice". Through these bridges
 * the page can close the activity, read device info, save a base64 image to MediaStore, and fetch
 * the latest screenshot as JSON. setupViews relies on the views bound in preInit and on the url
 * and title read in initData, so it must run after both. Back handling is split across several
 * pieces. handleBackPress records previousUrl and historyUrl and sets goingBack before calling
 * goBack(). The WebViewClient's onPageFinished then compares later loads with that snapshot to
 * spot a page that bounces straight back, and sets finishOnBack so the next back press closes the
 * activity. A file-chooser callback is kept in filePathCallback and answered with null on a
 * cancelled result or a denied permission.
 */
package cn.evledex.cloudscanner.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.PicUtil;
import cn.evledex.cloudscanner.utils.ScreenShotListenManager;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import unnamed.PermissionChecker2;
import unnamed.ScanImageHelper;
import unnamed.DrawableResourceIds;
import unnamed.ViewIds2;
import unnamed.LayoutRes;
import unnamed.UrlConfig;

public class WebViewWithOneTitleActivity extends BaseActivity2 implements View.OnClickListener, PermissionChecker2.PermissionCallback {
    /**
     * Tag used when logging a failed custom-scheme navigation in shouldOverrideUrlLoading.
     */
    private static final String TAG = WebViewWithOneTitleActivity.class.getSimpleName();

    /**
     * Only the "TARGETURL" extra is set here; the "TITLE" and "IS_HIDDEN_TITLE" extras that
     * initData also reads must be added by callers who build their own Intent.
     */
    public static void start(Context context, String targetUrl) {
        Intent intent = new Intent(context, WebViewWithOneTitleActivity.class);
        intent.putExtra("TARGETURL", targetUrl);
        context.startActivity(intent);
    }

    private boolean hideTitle = false;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightConfirmView;
    private WebView webView;
    private View titleLayout;
    private View titleLine;
    private String url;
    private String title;

    /**
     * Pending callback from onShowFileChooser; it is reset to null after being answered so the
     * WebView never receives two answers for one chooser.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Snapshot taken by handleBackPress when the history index is 1: the current URL and the URL
     * one step back. An empty string means no snapshot, and onPageFinished clears both once a load
     * matches neither.
     */
    private String previousUrl = "";
    private String historyUrl = "";
    /**
     * finishOnBack is set by the bounce check in onPageFinished. goingBack is true only from
     * handleBackPress calling goBack() until the next onPageFinished.
     */
    private boolean finishOnBack = false;
    private boolean goingBack = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_feedback_center_webview;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void preInit() {
        webView = findViewById(ViewIds2.mainWebView);
        titleLayout = findViewById(ViewIds2.layTitle);
        titleLine = findViewById(ViewIds2.line);
        backButton = findViewById(ViewIds2.ivBack);
        backButton.setOnClickListener(this);
        titleView = findViewById(ViewIds2.tvTitle);
        rightConfirmView = findViewById(unnamed.ViewIds2.tvRightConfirm);
        rightConfirmView.setVisibility(View.GONE);
        rightConfirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if(intent!=null){
            url = intent.getStringExtra("TARGETURL");
            // Year-report URLs get the ticket as "&ticket=" when a query already exists and no
            // ticket is present, or as "?ticket=" otherwise. For example, ".../yearReport" becomes
            // ".../yearReport?ticket=<t>" and ".../yearReport?a=1" becomes "...?a=1&ticket=<t>". A
            // URL that already carries "ticket=" is left unchanged.
            if(isYearReportUrl(url)){
                if(url.contains("?")){
                    if(!url.contains("ticket=")){
                        url = url+"&ticket="+ CommonUtil.getLoginTicket();
                    }
                }else{
                    url = url+"?ticket="+ CommonUtil.getLoginTicket();
                }
                // Year-report pages get a fixed title-bar background colour and no divider line.
                titleLayout.setBackgroundColor(0xFFF9F2C8);
                titleLine.setVisibility(View.GONE);
            }else{
                boolean isAppUrl = false;
                // A null URL is simply not an app URL; setupViews later returns early on it, so
                // nothing loads.
                if(url==null){
                    isAppUrl = false;
                }else{
                    String replaceFString = url.replaceAll("//","/");
                    replaceFString = replaceFString.replace(":/","://");
                    isAppUrl = replaceFString.startsWith(UrlConfig.BASE_URL);
                }
                if(isAppUrl){
                    if(url.contains("?")){
                        if(!url.contains("ticket=")){
                            url = url+"&ticket="+ CommonUtil.getLoginTicket();
                        }
                    }else{
                        url = url+"?ticket="+ CommonUtil.getLoginTicket();
                    }
                }
            }
            // Both extras are read whether or not a ticket was appended; a missing TITLE leaves
            // title null, so the page title is used.
            hideTitle = intent.getBooleanExtra("IS_HIDDEN_TITLE",false);
            title = intent.getStringExtra("TITLE");
        }
    }

    /**
     * Static helpers that return their argument; the anonymous WebViewClient uses them to write
     * the activity's flags.
     */
    private static boolean setFinishOnBack(WebViewWithOneTitleActivity activity, boolean finish) {
        activity.finishOnBack = finish;
        return finish;
    }

    private static boolean setGoingBack(WebViewWithOneTitleActivity activity, boolean goBack) {
        activity.goingBack = goBack;
        return goBack;
    }

    @Override
    public void setupViews() {
        // The title is cleared first so an empty extra shows nothing until onReceivedTitle
        // supplies the page title.
        titleView.setText("");
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        // With no URL the title is still shown, but the WebView is neither configured nor loaded
        // and no bridges are registered.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(hideTitle){
            titleLayout.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Each bridge method runs on a WebView background thread rather than the UI thread, which
        // is why the bridges post their toasts and finish calls back to the UI thread.
        webView.addJavascriptInterface(new ControlJsInterface(), "control");
        webView.addJavascriptInterface(new AiOfficeJsInterface(), "AiOffice");
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        //缩放to屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // No HTTP cache is used, so every load, including the one with the appended ticket, goes
        // to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // setMixedContentMode is called by reflection; any exception is caught and printed so the
        // page still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Class<?> webSettingsClass = Class.forName("android.webkit.WebSettings");
                Method webSettingMethod = webSettingsClass.getMethod(
                        "setMixedContentMode", int.class);
                if (webSettingMethod != null) {
                    webSettingMethod.invoke(webView.getSettings(), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String error = "Error calling setMixedContentMode: " + e.getMessage();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.requestFocus();
        // The ticket value is masked in the log up to the next '&' or '#', for example
        // "a?ticket=abc&x=1" is logged as "a?ticket=***&x=1".
        Log.i("WebView", "----loadUrl---->" + url.replaceAll("ticket=[^&#]*", "ticket=***"));
        webView.loadUrl(url);
        // On the address-book page the back icon becomes a close icon that finishes directly,
        // skipping the history stepping in handleBackPress.
        if(url.contains("stafftag/addressBook.html")){
            backButton.setImageResource(DrawableResourceIds.cls_icon_close_x);
            backButton.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only while a chooser is pending; a non-OK result answers null so the page can open
        // the chooser again.
        if (filePathCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // State kept across onPageFinished calls: when the last load finished, its URL, and
        // whether it followed a goBack().
        private long lastPageFinishTime = 0;
        private String lastFinishedUrl = "";
        private boolean wasGoing = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            // A load matching neither snapshot URL means the user navigated elsewhere, so the
            // snapshot and finishOnBack are reset.
            if (!url.equals(historyUrl) && !url.equals(previousUrl)) {
                previousUrl = "";
                historyUrl = "";
                setFinishOnBack(WebViewWithOneTitleActivity.this, false);
            }
            // The page bounced straight back after goBack(): the next back press closes the activity
            if (wasGoing && url.equals(previousUrl)
                    && lastFinishedUrl.equals(historyUrl)
                    && System.currentTimeMillis() - lastPageFinishTime < 500) {
                // Trace: at index 1 on page P with H one step back, a back press stores
                // previousUrl=P and historyUrl=H. H then finishes with wasGoing becoming true, and
                // if H redirects to P within 500 ms, P's finish sets finishOnBack.
                setFinishOnBack(WebViewWithOneTitleActivity.this, true);
            }

            // wasGoing records whether this finish followed a goBack(); goingBack is then cleared
            // so only the first finish after a back press counts.
            if (goingBack) {
                wasGoing = true;
            } else {
                wasGoing = false;
            }
            setGoingBack(WebViewWithOneTitleActivity.this, false);

            lastPageFinishTime = System.currentTimeMillis();
            lastFinishedUrl = url;
            super.onPageFinished(view, url);
            // On the car home page and the car-manage list, history is cleared, so canGoBack() is
            // false and back closes the activity.
            if((UrlConfig.BASE_URL+"cmmo_cars/#/home").equals(url)
                    ||url.startsWith(UrlConfig.BASE_URL+"cmmo_cars/#/carManage?stopStauts=4")){
                webView.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing the custom scheme is consumed by returning true, so the WebView
            // does not try to load it. Only the two exact OCR and CER URLs open
            // ScannerDocumentActivity, with index 0 or 2, and close this one. If the activity
            // cannot be found, the error is logged and the default handling runs.
            if (url.contains("evledex://")) {
                try {
                    // 任何形式的自定义URL跳转都需要处理异常
                    //跳转智能扫描OCR
                    if (url.equals("evledex://intelligentoffice/h5?className=cloudScanOCR")){
                        Intent it = new Intent(view.getContext(), ScannerDocumentActivity.class);
                        it.putExtra("index", 0);
                        startActivity(it);
                        finish();
                    }
                    //跳转智能扫描CER
                    if (url.equals("evledex://intelligentoffice/h5?className=cloudScanCER")){
                        Intent it = new Intent(view.getContext(), ScannerDocumentActivity.class);
                        it.putExtra("index", 2);
                        startActivity(it);
                        finish();
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "e:" + e.getMessage());
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An explicit TITLE extra always wins over the page's own title.
            if (!TextUtils.isEmpty(WebViewWithOneTitleActivity.this.title)) {
                titleView.setText(WebViewWithOneTitleActivity.this.title);
            } else {
                titleView.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
            // Alerts are confirmed at once and true is returned, so no dialog appears and the
            // script carries on.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the chooser is handled; the stored callback is
            // answered only by onActivityResult or onPermissionsDenied.
            WebViewWithOneTitleActivity.this.filePathCallback = filePathCallback;
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
        }
    };

    @Override
    public void onClick(View v) {
        // The back icon follows the same path as the hardware back key; the right-hand confirm
        // view, hidden in preInit, just closes the activity.
        if (v.getId() == ViewIds2.ivBack) {
            handleBackPress();
        } else if(v.getId()==unnamed.ViewIds2.tvRightConfirm){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Uses the same slash normalization as initData before comparing against the year-report
     * prefix; a null URL is never a year report.
     */
    public static boolean isYearReportUrl(String url){
        if(url==null){
            return false;
        }
        String replaceFString = url.replaceAll("//","/");
        replaceFString = replaceFString.replace(":/","://");
        return replaceFString.startsWith(UrlConfig.BASE_URL+"cmmo_banner/#/yearReport");
    }

    private void handleBackPress() {
        // On the aladdin index page and on year reports, back always closes the activity and
        // ignores WebView history; the isFinishing check avoids finishing twice.
        if((!TextUtils.isEmpty(url) && url.startsWith(UrlConfig.BASE_URL+"cmmo_aladdin/#/index")) || isYearReportUrl(url)){
            if(isFinishing()) {
                return;
            }
            finish();
            return;
        }
        if(webView.canGoBack() ){
            int page = 0;
            // A bounce was detected after the previous goBack(), so stepping back again would only
            // redirect forward; close instead.
            if (finishOnBack) {
                finish();
                return;
            }
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            // If the history copy is null or empty, page stays 0 and the else branch clears the
            // snapshot.
            if (mWebBackForwardList != null && mWebBackForwardList.getSize() != 0) {
                page = mWebBackForwardList.getCurrentIndex();
            }
            // 第一页
            if (page == 1) {
                // At index 1 only the entry at index 0 is left behind, so the current URL and that
                // entry's URL are saved for the bounce check in onPageFinished.
                previousUrl = webView.getUrl();
                historyUrl = null;
                mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList == null
                        || mWebBackForwardList.getSize() == 0) {

                } else {
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    WebHistoryItem item;
                    item = mWebBackForwardList.getItemAtIndex(currentIndex - 1);
                    if (item != null) {
                        historyUrl = item.getUrl();
                    }
                }
            } else {
                previousUrl = "";
                historyUrl = "";
            }

            // goingBack is set before goBack() so the next onPageFinished knows the load came from
            // a back press; finishOnBack is reset for the new step.
            goingBack = true;
            finishOnBack = false;
            webView.goBack();
        }else{
            // With no history left, back closes the activity unless it is already finishing.
            if(isFinishing()) {
                return;
            }
            finish();
        }
    }

    public class ControlJsInterface {
        @JavascriptInterface
        public void goBack() {
            // finish is posted through a view so it runs on the UI thread; on feedback-page URLs
            // it is delayed by 2000 ms, otherwise it runs right away.
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, url!=null &&url.contains("cmmo_feedback") ? 2000 : 0);
        }

    }

    public class AiOfficeJsInterface {
        @JavascriptInterface
        public void finish() {
            WebViewWithOneTitleActivity.this.finish();
        }

        @JavascriptInterface
        public void openImage4Base64(final String data) {

        }

        @JavascriptInterface
        public void openImage4Url(String url) {

        }

        @JavascriptInterface
        public void openUserInfo(String email, String account) {

        }

        @JavascriptInterface
        public void shareImageBase64(final String data) {

        }

        @JavascriptInterface
        public String getPhoneInfo() {
            // Returns a JSON object with four string keys: appVersion, model ("<manufacturer>
            // <model>"), systemVersion ("android <release>") and sdkDetails "1". Key order follows
            // HashMap and is not fixed.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appVersion", CommonUtil.getVerionName(ScanImageHelper.getContext()));
            map.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            map.put("systemVersion", "android " + Build.VERSION.RELEASE);
            map.put("sdkDetails", "1");
            return new Gson().toJson(map);
        }

        @JavascriptInterface
        public void saveImage(String data) {
            // The file name is "IMG_" plus the current millisecond time plus ".jpg", so two saves
            // in the same millisecond get the same display name.
            String picName = "IMG_"+ System.currentTimeMillis() +".jpg";
            Bitmap bmp = CommonUtil.base64ToBitmap(data);
            saveImage2File(WebViewWithOneTitleActivity.this, bmp, picName);
        }

        private void saveImage2File(Context contexts, Bitmap bm, String fileName) {
            // A MediaStore row is inserted first, then the bitmap is written through it as JPEG at
            // quality 100. If anything throws, the row is deleted so no empty entry stays in the
            // gallery, and a failure toast is shown.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri tUri = contexts.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                try (OutputStream out = contexts.getContentResolver().openOutputStream(tUri)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (tUri != null) {
                    contexts.getContentResolver().delete(tUri, null, null);
                }
                // Toasts are posted with runOnUiThread because this method is reached from the
                // bridge's background thread.
                runOnUiThread(() -> ToastUtil.toastShort("保存失败!"));
                return;
            }
            runOnUiThread(() -> {
                ToastUtil.toastShort("保存成功!");
            });
        }

        @JavascriptInterface
        public String getShotImage4Base64() {
            // The path comes from ScreenShotListenManager; an empty path toasts an error and
            // returns null to the page.
            String shotImagePath = ScreenShotListenManager.getShotImagePath();

            if(TextUtils.isEmpty(shotImagePath)){
                runOnUiThread(() -> ToastUtil.toastShort("获取截屏图片路径失败"));
                return null;
            }

            File tempFile = new File(shotImagePath);
            String photoTempPath = PicUtil.getImageTempFile();

            // If compression returns null, the original screenshot file is encoded instead.
            File compressedFile = PicUtil.compressImage(tempFile, photoTempPath, 500);
            if (compressedFile != null)
                shotImagePath = compressedFile.getAbsolutePath();

            final String imgBase64 = CommonUtil.image2Base64(shotImagePath);
            if (TextUtils.isEmpty(imgBase64)) {
                runOnUiThread(() -> ToastUtil.toastShort("获取截屏图片失败"));
                return null;
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            int imgWidth = 0;
            int imgHeight = 0;
            if (!TextUtils.isEmpty(imgBase64)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//只读边,不读内容
                // Only the bounds are decoded from the file that was actually encoded, so width
                // and height match the returned image. For example, the result looks like
                // {"src":"data:image/png;base64,...","width":w,"height":h}.
                BitmapFactory.decodeFile(shotImagePath, options);
                imgWidth = options.outWidth;
                imgHeight = options.outHeight;
                String base64Head = "data:image/png;base64,";
                String imgBase64Full = imgBase64;
                // The data-URI prefix is added only when the encoder's output does not already
                // contain "data:".
                if (!imgBase64.contains("data:")) {
                    imgBase64Full = base64Head + imgBase64;
                }
                map.put("src", imgBase64Full);
                map.put("height", imgHeight);
                map.put("width", imgWidth);
                return new Gson().toJson(map);
            }
            return null;
        }

        @JavascriptInterface
        public void gotoScanERCode(String targetUrl) {
        }

        @JavascriptInterface
        public void export(String base64String, String fileName){
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so the outcome arrives in onPermissionsGranted or
        // onPermissionsDenied.
        PermissionChecker2.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == 104){
            PermissionChecker2.hasPermissions(this, "android.permission.RECORD_AUDIO");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request codes 102 and 104 go to handlePermissionDenied; whatever the code, a pending
        // file chooser is then answered with null.
        if(requestCode == 102 || requestCode == 104){
            handlePermissionDenied(this, perms);
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
