/*
 * Robolectric tests of WebViewActivity's basic shell behaviour against a fresh LocalServer and a
 * fresh activity for each test. They check that the server's /h5/ page loads and that a page
 * bridge call starts a dial screen and answers callback "js_1". They also check that back must be
 * pressed twice to finish, and that scanning asks for storage permission first.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.vincent.filepicker.activity.BaseAppCompatActivity;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // The first back press must leave the activity open; only the second one finishes it.
        assertEquals(server.url() + "/h5/", shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallReachesTheAppAndIsAnswered() {
        // The native object the page calls; send takes a handler name, its data and the callback
        // id.
        BridgeWebView.Native bridge = (BridgeWebView.Native) ((ShadowWebView) shadowOf(webView))
                .getJavascriptInterface(BridgeWebView.INTERFACE);
        bridge.send("callPhone", "10086", "js_1");
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The answer script must carry the callback id followed by "ok".
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"js_1\",\"ok\""));
    }

    @Test
    public void scanAsksForStorageThenOpensTheScannerOrExplainsTheRefusal() {
        // The denied and granted answers are sized from this storage permission list.
        String[] storage = BaseAppCompatActivity.d;
        activity.startScanWithPermission();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        // The request code of the first request is reused for both answers.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] denied = new int[storage.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(requestCode, storage, denied);
        assertEquals(activity.getString(R.string.camera_per), ShadowToast.getTextOfLatestToast());
        // started() empties the queue of started screens, so the second check sees only the
        // screens started after this point.
        assertFalse(started().contains(ScanActivity.class.getName()));

        activity.startScanWithPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission
        // counts as granted.
        int[] granted = new int[storage.length];
        activity.onRequestPermissionsResult(requestCode, storage, granted);
        assertTrue(started().contains(ScanActivity.class.getName()));
    }

    /** The screens started since the last call. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }
}
