/*
 * Shows a full-screen popup that back presses and outside touches cannot close, built from a
 * PopupInfoEntity either as a tappable image or as a web page with a script bridge. The
 * constructor stores the entity along with the name, code and event strings. initViews chooses
 * image or web mode from the content type and, in web mode, adds those strings to the page address
 * as query parameters. Image taps, the close icon and bridge calls from the page all lead to
 * dismissal, after which onStop reports a close record for the same event and config id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import cn.evledex.cloudscanner.entities.popupevent.EnumPopupSonEvent;
import cn.evledex.cloudscanner.entities.popupevent.FeedbackType;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;

public class PopupDialog extends BaseDialog3 implements View.OnClickListener {
    public ImageView closeImage;
    public ImageView customImage;
    public ConstraintLayout customLayout;
    public DismissListener listener;
    public String name;
    public PopupInfoEntity popupInfo;
    public WebView webView;
    public String code;
    public String event;
    public Context context;

    public static class DismissListener {
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_star_rating;
    }

    /**
     * popupInfoEntity may be null; in that case initViews loads no content and onStop sends no
     * report.
     */
    public PopupDialog(Context context, PopupInfoEntity popupInfoEntity, String name, String code, String event) {
        super(context);
        this.context = context;
        this.popupInfo = popupInfoEntity;
        this.name = name;
        this.code = code;
        this.event = event;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setWindowLayout() {
        super.setWindowLayout();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 17 is Gravity.CENTER. Width and height are set to the display's pixel size so the window
        // covers the screen, and the window uses a no-animation style.
        attributes.gravity = 17;
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        window.setWindowAnimations(R.style.cls_dialog_no_anim);
        window.setAttributes(attributes);
    }

    @Override
    public void initViews() {
        this.customImage = (ImageView) findViewById(R.id.iv_custom);
        this.webView = (WebView) findViewById(R.id.main_WebView);
        this.closeImage = (ImageView) findViewById(R.id.iv_close);
        this.customLayout = (ConstraintLayout) findViewById(R.id.rl_custom);
        this.customImage.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        // Because back presses and outside touches do not close the popup, the close icon, an
        // image tap and the page's finish call are left as the ways to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        this.webView.requestFocusFromTouch();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Cache mode 2 is LOAD_NO_CACHE, so the page is loaded from the network rather than from
        // the cache, even though app cache and database storage are enabled.
        settings.setCacheMode(2);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        this.webView.setWebViewClient(new WebErrorClient(this));
        this.webView.setWebChromeClient(new LoadErrorChromeClient(this));
        this.webView.setBackgroundColor(0);
        this.webView.setBackground(this.context.getResources().getDrawable(R.color.cls_transparent));
        this.webView.getBackground().setAlpha(2);
        // Page scripts reach JsBridge under the name given here, which lets the page close the
        // dialog, read device details or request navigation.
        this.webView.addJavascriptInterface(new JsBridge(), "AiOffice");
        PopupInfoEntity popupInfoEntity = this.popupInfo;
        if (popupInfoEntity != null) {
            // Content type 0 selects image mode and any other value shows the web page; an empty
            // image address leaves the image view blank.
            if (popupInfoEntity.getContentType() == 0) {
                this.customLayout.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(this.popupInfo.getImageUrl())) {
                    return;
                }
                Glide.with(this.context).load(this.popupInfo.getImageUrl()).into(this.customImage);
                return;
            }
            this.customLayout.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(this.popupInfo.getH5Url())) {
                return;
            }
            String h5Url = this.popupInfo.getH5Url();
            // The login ticket is added only when one exists and the address does not already
            // contain it; the separator is ? or & depending on whether the address already has a
            // query.
            if (!TextUtils.isEmpty(CommonUtil.getLoginTicket()) && !h5Url.contains(CommonUtil.getLoginTicket())) {
                h5Url = h5Url + (h5Url.contains("?") ? "&" : "?") + "ticket=" + CommonUtil.getLoginTicket();
            }
            // For example, with no ticket and no existing query, /page becomes /page?name=<encoded
            // name>&code=<encoded code>&event=<encoded event>&appPopupConfigId=<id>. Name, code
            // and event pass through Uri.encode, while the config id is appended as is.
            if (h5Url.contains("?")) {
                h5Url = h5Url + "&name=";
            } else {
                h5Url = h5Url + "?name=";
            }
            String str = h5Url + Uri.encode(this.name);
            String str2 = str + "&code=" + Uri.encode(this.code);
            String str3 = str2 + "&event=" + Uri.encode(this.event);
            String str4 = str3 + "&appPopupConfigId=" + this.popupInfo.getAppPopupConfigId();
            this.webView.loadUrl(str4);
            String logLine = "webUrl---->" + str4;
        }
    }

    /**
     * skipType 1 opens the titled web view screen with jumpUrl and title as extras; skipType 3
     * opens the main screen only when feedbackType equals the YSM feedback type; any other
     * skipType does nothing. feedbackType must not be null when skipType is 3, or equals throws.
     */
    public final void handleAction(int skipType, String title, String jumpUrl, String feedbackType) {
        if (skipType == 1) {
            Intent intent = new Intent(this.context, WebViewWithOneTitleActivity.class);
            intent.putExtra("TARGETURL", jumpUrl);
            intent.putExtra("TITLE", title);
            this.context.startActivity(intent);
        } else if (skipType != 3 || !feedbackType.equals(FeedbackType.YSM.getFeedbackType())) {
        } else {
            CommonUtil.actionToActivity(this.context, CloudScannerMainActivity.class, null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An image tap opens the image's jump address and closes the popup only when a listener
        // has been set; without a listener the tap does nothing, while the close icon closes the
        // popup either way.
        if (id == R.id.iv_custom) {
            if (this.listener != null) {
                String title = this.popupInfo.getTitle();
                String imageJumpUrl = this.popupInfo.getImageJumpUrl();
                PopupActionHandler actionHandler = (PopupActionHandler) this.listener;
                handleAction(1, title, imageJumpUrl, "");
                super.dismiss();
            }
        } else if (id != R.id.iv_close) {
        } else {
            super.dismiss();
        }
    }

    /**
     * Dialog calls onStop as it is dismissed, so each close path, including the page's finish
     * call, sends a close report; nothing is sent if no entity was given.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.popupInfo == null) {
            return;
        }
        ReportPopupRecordRequest reportPopupRecordRequest = new ReportPopupRecordRequest();
        reportPopupRecordRequest.setEvent(this.event);
        reportPopupRecordRequest.setSonEvent(EnumPopupSonEvent.APP_POPUP_CLOSE.getType());
        reportPopupRecordRequest.setAppPopupConfigId(this.popupInfo.getAppPopupConfigId());
        CommonUtil.reportPopupRecord(reportPopupRecordRequest);
    }

    public class JsBridge {
        @JavascriptInterface
        public void finish() {
            PopupDialog.this.dismiss();
        }

        /**
         * Returns a JSON object holding the app version, the manufacturer and model, the Android
         * release and an empty sdkDetails entry for the page to read.
         */
        @JavascriptInterface
        public String getPhoneInfo() {
            HashMap hashMap = new HashMap<>();
            hashMap.put("appVersion", CommonUtil.getVerionName(ScanImageHelper.getContext()));
            hashMap.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            hashMap.put("systemVersion", "android " + Build.VERSION.RELEASE);
            hashMap.put("sdkDetails", "");
            return new Gson().toJson(hashMap);
        }

        /**
         * Acts only when a listener is set: it runs handleAction with skipType 3, so it navigates
         * only for the YSM feedback type, and then closes the popup in either case.
         */
        @JavascriptInterface
        public void actionToActivity(String feedbackType) {
            if (PopupDialog.this.listener != null) {
                PopupActionHandler actionHandler = (PopupActionHandler) PopupDialog.this.listener;
                PopupDialog.this.handleAction(3, "", "", feedbackType);
                PopupDialog.this.dismiss();
            }
        }

        @JavascriptInterface
        public void actionToActivityWithClassName(String fullClassName, String params) {
            if (PopupDialog.this.listener != null) {
                PopupActionHandler actionHandler = (PopupActionHandler) PopupDialog.this.listener;
                PopupDialog.this.handleAction(4, "", "", "");
                PopupDialog.this.dismiss();
            }
        }
    }
}
