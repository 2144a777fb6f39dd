package cn.evledex.cloudscanner;

import android.content.pm.Signature;

import cn.evledex.cloudscanner.utils.CommonUtil;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner SDK's start: a signed ticket request, the ticket and user kept; no application or an unsupported ABI refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudScannerInitTest {
    private final StringBuilder result = new StringBuilder();

    private final CloudScannerInit.AuthenticationListener listener = new CloudScannerInit.AuthenticationListener() {
        @Override
        public void onSuccess() {
            result.append("success");
        }

        @Override
        public void onError(String code, String message) {
            result.append("error ").append(code);
        }
    };

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void initGetsATicketForTheUser() throws Exception {
        LocalServer server = LocalServer.start();
        // The device's record of the app's signing certificate, which the request carries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", listener);
        awaitResult();
        assertEquals("success", result.toString());
        assertTrue(CloudScannerInit.isInit());
        assertEquals("user-app-1-uid-1", CommonUtil.getLoginUserId());
        assertTrue(server.list("scanner.tickets").contains(CommonUtil.getLoginTicket()));
    }

    @Test
    public void noApplicationOrAnX86DeviceIsRefusedBeforeAnyRequest() {
        CloudScannerInit.setInitialized(false);
        CloudScannerInit.init(null, "app-1", "key-1", 2, "uid-1", listener);
        assertEquals("error " + CloudScannerInit.OTHER_ERROR, result.toString());
        result.setLength(0);
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", listener);
        assertEquals("error " + CloudScannerInit.OTHER_ERROR, result.toString());
        assertFalse(CloudScannerInit.isInit());
    }
}
