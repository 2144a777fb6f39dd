package cn.evledex.cloudscanner;

import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.TextView;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import unnamed.ScannerDbHelper;
import unnamed.ScannerSDKManager;
import unnamed.ViewIds2;

import com.pelrofen.scanner.ScannerSDK;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test set-up of the scanner screens: the SDK initialised against the server stand-in (as CloudScannerInitTest does), pictures and pages. */
public final class ScannerLogin {
    private ScannerLogin() {
    }

    public static LocalServer signIn() throws Exception {
        LocalServer server = LocalServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", null);
        await(CloudScannerInit::isInit);
        return server;
    }

    /**
     * Image work begins behind the engine's licence check, which no key passes here: test code alone
     * leaves the state a passed check leaves (a licensed engine, init code 0).
     */
    public static void licensed() throws Exception {
        ScannerSDK sdk = new ScannerSDK();
        Field licensed = ScannerSDK.class.getDeclaredField("licensed");
        licensed.setAccessible(true);
        licensed.setBoolean(sdk, true);
        ScannerSDKManager.sdkInstance = sdk;
        ScannerSDKManager.initCode = 0;
        // Animations off, as a device's developer options allow: Robolectric runs frames back to back
        // while it idles, so the refresh header's spinner (1E9 ms) would hold the looper past a test.
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    /** Whether every page of the task is enhanced (filter 17), as the engine leaves a new page. */
    public static boolean enhanced(String taskId) {
        List<BitmapBean> pages = ScannerDbHelper.getBitmapsByTaskId(taskId);
        return !pages.isEmpty() && pages.stream().allMatch(page -> page.getEnhance() == 17);
    }

    /** Runs the main looper until the condition holds (at most ~30 s); fails the test if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean held = false;
        for (int i = 0; i < 1500 && !(held = condition.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(held);
    }

    /** A JPEG picture in the app's cache, as a gallery or the camera leaves it. */
    public static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** A page of the task with the given local id, as the camera makes it. */
    public static BitmapBean page(String taskId, String id) throws Exception {
        String path = picture(id + ".jpg");
        BitmapBean bean = new BitmapBean();
        bean.setLocalId(id);
        bean.setTaskId(taskId);
        bean.setOriginPath(path);
        bean.setTrimPath(path);
        bean.setEnhancePath(path);
        return bean;
    }

    /** The text of the latest toast, also of the SDK's own toast layout; null if none. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ViewIds2.tv_toast);
        return text == null ? null : text.getText().toString();
    }
}
