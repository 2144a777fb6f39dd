package cn.evledex.cloudscanner.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 page: it loads the given address, and its scan links open the camera on the OCR or certificate tab. */
@RunWith(RobolectricTestRunner.class)
public class WebViewWithOneTitleActivityTest {

    @Test
    public void pageLoadsAndScanLinksOpenTheCamera() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewWithOneTitleActivity.start(home, "http://localhost/h5/index.html?ticket=t&sdk=true");
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals("[OCR 0, CER 2]", "[OCR " + follow(start, "cloudScanOCR") + ", CER " + follow(start, "cloudScanCER") + "]");
    }

    /** Opens the page and follows its link to the given class name; the index the camera gets. */
    private static int follow(Intent start, String className) {
        ActivityController<WebViewWithOneTitleActivity> page = Robolectric.buildActivity(WebViewWithOneTitleActivity.class, start).setup();
        WebView webView = page.get().findViewById(ViewIds2.mainWebView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(start.getStringExtra("TARGETURL"), shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "evledex://intelligentoffice/h5?className=" + className));
        Intent camera = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(page.get().isFinishing());
        return camera.getIntExtra("index", -1);
    }
}
