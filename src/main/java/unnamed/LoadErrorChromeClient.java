/*
 * WebView chrome client that dismisses the popup dialog it was built with once a received page
 * title carries an error marker; console messages and JavaScript alerts keep the default handling.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载出错的chromeclient
 */
public class LoadErrorChromeClient extends WebChromeClient {
    public final PopupDialog dialog;

    public LoadErrorChromeClient(PopupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    // 当接收到 Title 时的回调方法
    @Override
    public void onReceivedTitle(WebView view, String title) {
        String logMessage = "加载错误---------->onReceivedTitle:" + title;
        // A plain substring test, so a title such as "Error 500" dismisses the dialog; a null
        // title throws NullPointerException.
        if (title.contains("404") || title.contains("500") || title.contains("Error") ||
                title.contains("找不到网页") || title.contains("网页无法打开")) {

            dialog.dismiss();
        }
    }

}
