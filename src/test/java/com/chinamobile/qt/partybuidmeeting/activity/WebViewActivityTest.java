package com.chinamobile.qt.partybuidmeeting.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher web shell: it opens the server's page, the page's calls reach the app, back leaves. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private LocalServer server;
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.main_webview);
    }

    @Test
    public void opensThePageAndLeavesOnTheSecondBack() {
        assertEquals(server.url() + "/h5/", shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallReachesTheAppAndIsAnswered() {
        BridgeWebView.Native bridge = (BridgeWebView.Native) ((ShadowWebView) shadowOf(webView))
                .getJavascriptInterface(BridgeWebView.INTERFACE);
        bridge.send("callPhone", "10086", "js_1");
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"js_1\",\"ok\""));
    }
}
