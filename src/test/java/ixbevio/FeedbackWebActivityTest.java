/*
 * Robolectric test that opens the feedback page through AstRouter with two picture names and
 * checks the shadowed WebView. The loaded URL points at the LocalServer with the signed-in ticket
 * and the encoded picture list, the AiOffice bridge returns phone info as JSON, and the control
 * bridge's goBack finishes the activity.
 */
package ixbevio;

import android.content.Intent;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppUtils;
import unnamed.AstRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback page opens on this machine's server with the ticket and pictures; its bridges answer and close it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWebActivityTest {

    @Test
    public void feedbackPageGetsTicketAndPhoneInfoAndCloses() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AstRouter.openFeedbackWithImages(caller, "a.png,b.png");
        Intent started = shadowOf(caller).getNextStartedActivity();
        FeedbackWebActivity activity = Robolectric.buildActivity(FeedbackWebActivity.class, started).setup().get();

        ShadowWebView web = shadowOf(activity.webView);
        // The comma in "a.png,b.png" is URL-encoded as %2C.
        assertEquals(server.url() + "/xhdjzq_feedback/#/home?ticket=" + AppUtils.getTicket() + "&imglist=a.png%2Cb.png",
                web.getLastLoadedUrl());
        JSONObject info = new JSONObject(((FeedbackWebActivity.JsPhoneBridge) web.getJavascriptInterface("AiOffice")).getPhoneInfo());
        assertTrue(info.getString("systemVersion").startsWith("android "));
        assertFalse(info.getString("appVersion").isEmpty());
        ((FeedbackWebActivity.JsNavigationBridge) web.getJavascriptInterface("control")).goBack();
        // Runs the main-looper work queued by goBack before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
