/*
 * Robolectric tests that act as the host page: they send initNzScanner with a token over the
 * WebView's JS bridge. They then check which activity is started, what AppUtils records and which
 * ticket the LocalServer holds. start() runs before each test. It starts the local server, sets
 * the app's signing certificate record, builds WebViewActivity and takes the bridge's Java object
 * from the shadowed WebView. The static await and signIn helpers are public, and CrashHandlerTest
 * uses signIn to start the SDK directly, without the page.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.chinamobile.qt.partybuidmeeting.activity.WebViewActivity;
import com.evledex.asrsdk.ui.AstListActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speech SDK's entry from the host page: a granted ticket opens its home screen, a refusal opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class CloudAuthManagerTest {
    private LocalServer server;
    private WebViewActivity host;
    /**
     * Java side of the JS bridge, found on the WebView under BridgeWebView.INTERFACE; calling
     * send() on it does what the page's script would do.
     */
    private BridgeWebView.Native bridge;

    /**
     * Polls done up to 3000 times with 20 ms between tries, so for about a minute at most, then
     * fails the test unless done has become true.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            // Tasks posted to the main thread are run here, so callbacks delivered on the main
            // thread can arrive while the test thread waits.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Signs in through the SDK's entry, as the host does. */
    public static void signIn(Application app) throws Exception {
        // Same certificate record as start() sets, so callers that skip that setup, such as
        // CrashHandlerTest, can still sign in.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // Either callback appends, so any text means the call has finished; only exactly "ok"
        // passes, and an error fails the assertion showing its message.
        final StringBuilder result = new StringBuilder();
        CloudAuthManager.authenticate(app, "app-1", "key-1", 2, "uid-1", new CloudAuthManager.CloudAuthListener() {
            @Override
            public void onError(String msg) {
                result.append(msg);
            }

            @Override
            public void onSuccess() {
                result.append("ok");
            }
        });
        await(() -> result.length() > 0);
        assertEquals("ok", result.toString());
    }

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // The device's record of the app's signing certificate, which the signed request carries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = host.findViewById(R.id.main_webview);
        bridge = (BridgeWebView.Native) ((ShadowWebView) shadowOf(webView)).getJavascriptInterface(BridgeWebView.INTERFACE);
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s. Stops as soon as an activity is started or any toast
     * appears, because a refusal shows a toast and starts nothing. Returns null after a toast with
     * no activity, or on time-out.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // peek leaves the intent queued, so the get below both removes and returns it.
            Intent started = shadowOf(host).peekNextStartedActivity();
            if (started != null || ShadowToast.getLatestToast() != null) {
                return shadowOf(host).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void pageTokenIsAuthorisedAndOpensTheHome() throws Exception {
        bridge.send("initNzScanner", "{\"token\":\"uid-7\"}", "js_1");
        Intent started = awaitStarted();
        assertEquals(AstMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AppUtils.isAuthorized());
        // The stored user id is the page token with user- in front: uid-7 gives user-uid-7.
        assertEquals("user-uid-7", AppUtils.getUserId());
        // The ticket AppUtils holds must be one the local server recorded under asr.tickets.
        assertTrue(server.list("asr.tickets").contains(AppUtils.getTicket()));
        // Building the home screen from the started intent checks that it stays open once
        // authorised, whereas the list screen below closes itself when not.
        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class, started).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageWithoutUserIsRefusedAndTheScreensStayShut() throws Exception {
        bridge.send("initNzScanner", "{\"token\":\"\"}", "js_1");
        assertNull(awaitStarted());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isAuthorized());
        // A direct open through the router is refused as well: a different toast is shown and no
        // activity is started.
        AstRouter.openAstMain(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("请先授权再进入你说我记", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(AstListActivity.class).setup().get().isFinishing());
    }
}
