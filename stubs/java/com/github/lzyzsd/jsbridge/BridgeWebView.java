/** Stand-in for the JSBridge library's BridgeWebView: a WebView with named handlers both ways, over a JavaScript interface. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsCallback;

/**
 * The page sees {@code window.WebViewJavascriptBridge} with {@code registerHandler(name, fn(data,
 * respond))} and {@code callHandler(name, data, fn(answer))}; the script is put in by
 * BridgeWebViewClient when a page has loaded and talks to {@link Native} (JS name {@link #INTERFACE}).
 */
public class BridgeWebView extends WebView {
    public static final String INTERFACE = "WebViewJavascriptBridgeNative";
    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0,N="
            + INTERFACE + ";function s(d){return d==null?'':(typeof d=='string'?d:JSON.stringify(d))}"
            + "window.WebViewJavascriptBridge={registerHandler:function(a,f){h[a]=f},"
            + "callHandler:function(a,d,f){var i='';if(f){i='js_'+(++n);c[i]=f}N.send(a,s(d),i)},"
            + "_fromNative:function(a,d,i){var f=h[a];if(f)f(d,function(r){N.response(i,s(r))})},"
            + "_callback:function(i,d){var f=c[i];if(f){delete c[i];f(d)}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e)})();";

    /** Native side of a page call: {@code respond} sends the answer back to the page. */
    public interface BridgeHandler {
        void handler(String data, JsCallback respond);
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Native(), INTERFACE);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Calls the page's handler {@code name}; its answer reaches {@code callback}. */
    public void callHandler(final String name, final String data, JsCallback callback) {
        final String id = "native_" + (++nextId);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        runJs("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + "," + JSONObject.quote(data)
                + "," + JSONObject.quote(id) + ")");
    }

    public void injectBridgeScript() {
        runJs(SCRIPT);
    }

    private void runJs(final String js) {
        main.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /** What the page's script calls (on a JavaScript thread; the work is moved to the main thread). */
    public class Native {
        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new JsCallback() {
                        @Override
                        public void onCallBack(String answer) {
                            if (id != null && id.length() > 0) {
                                runJs("WebViewJavascriptBridge._callback(" + JSONObject.quote(id) + ","
                                        + JSONObject.quote(answer == null ? "" : answer) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String id, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    JsCallback callback = callbacks.remove(id);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
