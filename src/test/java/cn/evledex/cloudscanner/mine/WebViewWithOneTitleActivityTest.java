/*
 * Starts WebViewWithOneTitleActivity as the home list does, with the home URL plus the login
 * ticket and an sdk flag. It fetches that page itself and feeds each href in it to the activity's
 * WebViewClient. Each link is followed in a freshly built activity, because following one starts
 * the camera screen and finishes the page. The camera's index extras, in link order, must read 0
 * then 2.
 */
package cn.evledex.cloudscanner.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 home: it loads the server's home page with the ticket, and the page's scan links open the camera on the OCR or certificate tab. */
@RunWith(RobolectricTestRunner.class)
public class WebViewWithOneTitleActivityTest {

    @Test
    public void homePageLoadsAndItsScanLinksOpenTheCamera() throws Exception {
        ScannerLogin.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // As the home list's H5 button opens it.
        WebViewWithOneTitleActivity.start(home, AppConstants.getHomeUrl(home) + "?ticket=" + CommonUtil.getLoginTicket() + "&sdk=true");
        Intent start = shadowOf(home).getNextStartedActivity();
        String page;
        // The page is read through java.net.URL, so the target URL must be reachable from the test
        // JVM.
        try (InputStream in = new URL(start.getStringExtra("TARGETURL")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder opened = new StringBuilder();
        // The regex matches only double-quoted href values; single-quoted or unquoted links are
        // not followed.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (link.find()) {
            opened.append(follow(start, link.group(1))).append(' ');
        }
        // Each index is followed by a space, so two links giving 0 and 2 produce "0 2 "; an extra
        // link or a different order fails.
        assertEquals("0 2 ", opened.toString());
    }

    /** Opens the page and follows the given link; the index the camera gets. */
    private static int follow(Intent start, String url) {
        // A new activity is built for each link because the previous one is already finishing
        // after its link was followed.
        ActivityController<WebViewWithOneTitleActivity> page = Robolectric.buildActivity(WebViewWithOneTitleActivity.class, start).setup();
        WebView webView = page.get().findViewById(ViewIds2.mainWebView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(start.getStringExtra("TARGETURL"), shadow.getLastLoadedUrl());
        // The client must return true, meaning the activity handles the link itself instead of
        // loading it, and the camera start must be recorded by the time this call returns.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        Intent camera = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(page.get().isFinishing());
        // -1 comes back if the camera Intent carries no index extra.
        return camera.getIntExtra("index", -1);
    }
}
