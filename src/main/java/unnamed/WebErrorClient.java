package unnamed;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the popup when its page fails to load, so no broken page is left on screen.
 */
public class WebErrorClient extends WebViewClient {
    public final PopupDialog dialog;

    public WebErrorClient(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
