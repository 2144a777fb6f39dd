package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.qt.partybuidmeeting.activity.ForumPublishActivity;
import com.chinamobile.qt.partybuidmeeting.activity.WebViewActivity;
import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.utils.CheckVersionManager;
import com.chinamobile.qt.partybuidmeeting.utils.LocalFileUncaughtExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.vincent.filepicker.activity.FilePickActivity;
import com.vincent.filepicker.activity.ImagePickActivity;

import org.json.JSONObject;

/**
 * The page's calls into the app. Each handler is named after the WebViewActivity method it calls
 * (or the screen it opens) and answers "ok". Data is a plain string or a JSON object; the keys
 * loginToken, meeting_token, meeting_file_type and companyId in a JSON object are kept in the
 * preferences that the app reads them from. uploadSelectedFiles without files opens the picture
 * picker, whose pictures are then uploaded; uploadFiles without files opens the file picker, whose
 * device files are then uploaded.
 */
public class WebViewUtil {
    private static final String[] PREF_KEYS = {"loginToken", "meeting_token", "meeting_file_type", "companyId"};
    private final WebViewActivity activity;

    public WebViewUtil(WebViewActivity activity) {
        this.activity = activity;
    }

    public void registerJsHandlers(BridgeWebView webView) {
        webView.registerHandler("openCamera", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                keepPrefs(data);
                activity.openCamera();
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("startScanWithPermission", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                activity.startScanWithPermission();
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("uploadSelectedFiles", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                keepPrefs(data);
                UploadShykFiles files = files(data);
                if (files != null) {
                    activity.uploadSelectedFiles(files);
                } else {
                    pickImages();
                }
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("uploadFiles", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                keepPrefs(data);
                UploadShykFiles files = files(data);
                if (files != null) {
                    activity.uploadFiles(files, false, WeiboDialogUtils.createLoadingDialog(activity, "上传中..."));
                } else {
                    pickFiles();
                }
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("callPhone", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                activity.callPhone(value(data, "phone"));
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("initCloudScanner", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                activity.initCloudScanner(value(data, "token"));
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("initNzScanner", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                activity.initNzScanner(value(data, "token"));
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("openForumPublish", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                keepPrefs(data);
                activity.startActivity(new Intent(activity, ForumPublishActivity.class));
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("checkVersion", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                new CheckVersionManager(activity, true).checkServerVersion();
                respond.onCallBack("ok");
            }
        });
        webView.registerHandler("saveLoginInfo", new BridgeWebView.BridgeHandler() {
            @Override
            public void handler(String data, JsCallback respond) {
                keepPrefs(data);
                respond.onCallBack("ok");
            }
        });
    }

    /**
     * Crash reports for the signed-in session: makes sure uncaught exceptions are written to the
     * local crash log again if another handler has replaced it.
     */
    public void initCrashReport() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof LocalFileUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new LocalFileUncaughtExceptionHandler(activity, current));
        }
    }

    /** Pictures picked here come back to WebViewActivity (request 256) and are uploaded. */
    private void pickImages() {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra("MaxNumber", 9);
        activity.startActivityForResult(intent, 256);
    }

    /** Device files picked here come back to WebViewActivity (request 23, FILE_SELECTED) and are uploaded. */
    private void pickFiles() {
        activity.startActivityForResult(new Intent(activity, FilePickActivity.class), 23);
    }

    /** The files named in the data ({"uploadFile":[{"name","path"}]}), null when it names none. */
    private static UploadShykFiles files(String data) {
        if (json(data) == null) {
            return null;
        }
        UploadShykFiles files = new Gson().fromJson(data, UploadShykFiles.class);
        return files.getUploadFile() == null || files.getUploadFile().isEmpty() ? null : files;
    }

    private void keepPrefs(String data) {
        JSONObject json = json(data);
        if (json == null) {
            return;
        }
        for (String key : PREF_KEYS) {
            if (json.has(key)) {
                PrefUtils.putString(activity, key, json.optString(key));
            }
        }
    }

    private static String value(String data, String key) {
        JSONObject json = json(data);
        return json != null ? json.optString(key) : data;
    }

    private static JSONObject json(String data) {
        if (TextUtils.isEmpty(data) || !data.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
