/*
 * Activity that loads a URL taken from its launch intent into a WebView, with JavaScript on and
 * two script bridges attached. initData needs the views bound in initHelper and the extras read in
 * parseParams, so both must run before it. The back button steps back through web history before
 * it closes the screen. Page scripts can close the activity or read device details through the
 * bridges.
 */
package ixbevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.IdRes;
import unnamed.ResourceIds;

/**
 * <div>描述    意见反馈的网页界面
 **/
public class FeedbackWebActivity extends BaseActivity implements View.OnClickListener {
    public WebView webView;
    /**
     * 页面标题栏布局
     */
    public View titleLayout;
    /**
     * 标题栏下方的分隔线
     */
    public View dividerLine;
    public ImageView backButton;
    public TextView titleView;
    public TextView confirmView;
    public Activity activity;

    public String type;
    public String targetUrl;
    /**
     * Read from the IS_HIDDEN_TITLE extra. True hides the title bar and divider, but only when a
     * URL is present.
     */
    public boolean hiddenTitle = false;

    public String title;

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_feedback_center_webview;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public final void initData() {
        // The title is cleared first, so a missing title leaves the bar blank rather than keeping
        // the layout's text.
        titleView.setText("");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With no URL, nothing is configured or loaded: hiddenTitle is ignored and the WebView
        // stays blank.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        if (hiddenTitle) {
            titleLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // Every override only forwards to super, so default error and SSL handling applies.
        // Setting a client at all keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // The empty body keeps page titles from replacing the text in titleView.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Scripts reach these objects as window.control and window.AiOffice. Only the methods
        // marked @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JsNavigationBridge(), "control");
        webView.addJavascriptInterface(new JsPhoneBridge(), "AiOffice");
        // Wide viewport and overview mode fit the page to screen width, and LOAD_NO_CACHE fetches
        // content fresh on each load.
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode is looked up by reflection. On API levels that lack it, getMethod
        // throws NoSuchMethodException, and the catch below absorbs it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Method m = WebSettings.class.getMethod("setMixedContentMode", int.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), 2); // 2 = MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("Error calling setMixedContentMode: ").append(e.getMessage());
        }
        webView.requestFocus();
        Log.i("WebView", "----loadUrl---->" + targetUrl);
        // Loading comes last, so the first page already has the clients, bridges and settings in
        // place.
        webView.loadUrl(targetUrl);
    }

    /**
     * 打开意见反馈界面
     *
     * @param context   context
     * @param targetUrl targetUrl
     */
    public static void launch(Context context, String targetUrl) {
        // Only the URL is passed, so the title bar stays empty.
        Intent intent = new Intent(context, FeedbackWebActivity.class);
        intent.putExtra("TARGETURL", targetUrl);
        context.startActivity(intent);
    }

    /**
     * 打开意见反馈界面并设置标题
     *
     * @param context   context
     * @param targetUrl targetUrl
     * @param title     title
     */
    public static void launchWithTitle(Context context, String targetUrl, String title) {
        Intent intent = new Intent(context, FeedbackWebActivity.class);
        intent.putExtra("TARGETURL", targetUrl);
        // TITLE is read back in parseParams and shown in titleView.
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public final void parseParams() {
        Intent intent = getIntent();
        // Missing extras leave the strings null and hiddenTitle false. A null targetUrl makes
        // initData return early.
        if (intent != null) {
            type = intent.getStringExtra("TYPE");
            targetUrl = intent.getStringExtra("TARGETURL");
            title = intent.getStringExtra("TITLE");
            hiddenTitle = intent.getBooleanExtra("IS_HIDDEN_TITLE", false);
        }
    }

    @Override
    public final void initHelper() {
        // Binds the views and routes back and confirm clicks to onClick. The confirm view starts
        // as GONE.
        webView = findViewById(IdRes.mainWebView);
        titleLayout = findViewById(IdRes.layTitle);
        dividerLine = findViewById(IdRes.line);
        backButton = findViewById(IdRes.ivBack);
        backButton.setOnClickListener(this);
        titleView = findViewById(IdRes.tvTitle);
        confirmView = findViewById(IdRes.tvRightConfirm);
        confirmView.setVisibility(View.GONE);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * <div>描述    手机信息的js交互
     **/
    public final class JsPhoneBridge {

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public final void finish() {
            FeedbackWebActivity.this.finish();
        }

        /**
         * js获取安卓手机信息
         *
         * @return 手机信息
         */
        @JavascriptInterface
        public final String getPhoneInfo() {
            // Returns a JSON object string with four string keys. sdkDetails is always empty, and
            // a plain HashMap gives no fixed key order.
            Map map = new HashMap();
            //app-version
            map.put("appVersion", AppUtils.getAppVersion(AppContext.getContext()));
            //手机机型
            map.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            //安卓系统版本
            map.put("systemVersion", "android " + Build.VERSION.RELEASE);
            //sdk 相关版本,空即可
            map.put("sdkDetails", "");

            return new Gson().toJson(map);
        }
    }


    /**
     * <div>描述    页面统一信息的js交互
     */
    public final class JsNavigationBridge {

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public final void goBack() {
            // Posting through the title view runs finish on the main thread. The delay is 2000 ms
            // when the URL contains cmmo_feedback and 0 otherwise, so a null URL closes at once.
            getTitleView(FeedbackWebActivity.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FeedbackWebActivity.this.finish();
                }
            }, (getTargetUrl(FeedbackWebActivity.this) == null || !getTargetUrl(FeedbackWebActivity.this).contains("cmmo_feedback") ? 0 : 2000));
        }
    }

    /**
     * Static accessors that goBack uses to read the activity's URL and title view.
     */
    public static String getTargetUrl(FeedbackWebActivity activity) {
        return activity.targetUrl;
    }

    public static TextView getTitleView(FeedbackWebActivity activity) {
        return activity.titleView;
    }


    @Override
    public void onClick(View v) {
        // Back pops WebView history first and closes only when there is none left. Confirm closes
        // at once.
        int id = v.getId();
        if (id == IdRes.ivBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == IdRes.tvRightConfirm) {
            finish();
        }
    }
}
