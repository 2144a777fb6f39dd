/*
 * Drives the QR scan flow under Robolectric. A bridge call from the web page asks for permission
 * with request code 789, the grant starts ScanActivity, and results return to the page as
 * evaluated JavaScript. Pictures are drawn from ZXing bit matrices and written with ImageIO, then
 * offered through the image picker's result. Camera frames are NV21 byte arrays pushed into the
 * shadow camera's preview callback. The scan screen is rebuilt from the same Intent for the camera
 * part because a successful picture scan finishes the first one.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vincent.filepicker.activity.BaseAppCompatActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan, as the page starts it: a code in a picture or in a camera frame reaches the page; an unreadable picture is refused. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A PNG file: the text as a QR code, or a blank picture when text is null. */
    private File picture(String name, String text) throws Exception {
        // The image and the encoder's matrix are both 200x200, so every pixel has a matching bit;
        // with null text an empty 200-bit-square BitMatrix gives an all-white picture holding no
        // code.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set bits become black pixels and clear bits white ones.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the picture in the scan screen's picker, as the picker answers. */
    private static void pick(ScanActivity scan, File picture) {
        scan.findViewById(R.id.choose_from_img).performClick();
        // The picker must have been started for a result; its Intent is reused so receiveResult
        // delivers the answer to that same request.
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(picture.getAbsolutePath(), picture.getName()));
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
    }

    /** A camera preview frame (NV21) of the given size holding the text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // An NV21 frame holds width*height luma bytes followed by width*height/2 interleaved
        // chroma bytes; for example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Chroma is filled with 128, the neutral value, so only the luma plane written below
        // carries the code: 0 for dark modules, 255 for light.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return yuv;
    }

    private static void await(ScanActivity scan, String toast) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms. It stops early when the screen finishes or the
        // latest toast equals the given text; with "" as the text, finishing is the expected exit.
        for (int i = 0; i < 500 && !scan.isFinishing() && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void codeInAPictureOrACameraFrameReachesThePage() throws Exception {
        LocalServer.start();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView page = (ShadowWebView) shadowOf((WebView) web.findViewById(R.id.main_webview));
        ((BridgeWebView.Native) page.getJavascriptInterface(BridgeWebView.INTERFACE)).send("startScanWithPermission", "", "js_1");
        ShadowLooper.idleMainLooper();
        // The permission request must use code 789; the reply below passes the same code so the
        // web activity goes on to start the scan screen.
        assertEquals(789, shadowOf(web).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(BaseAppCompatActivity.d);
        web.onRequestPermissionsResult(789, BaseAppCompatActivity.d,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent scanIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.choose_from_img).performClick();
        // First use: the notice about the album, then the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Answering the picker with RESULT_CANCELED and null data must produce the 选图失败 toast.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("选图失败", ShadowToast.getTextOfLatestToast());

        // A picture with no code decodes to nothing: the screen shows 图片解析失败 and stays open for
        // another pick.
        pick(scan, picture("blank.png", null));
        await(scan, "图片解析失败");
        assertEquals("图片解析失败", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        pick(scan, picture("qr.png", "meeting-sign-in:7"));
        await(scan, "");
        assertTrue(scan.isFinishing());
        // The looper is idled again so the queued JavaScript reaches the web view; it must call
        // getAppScanResult with the decoded text.
        ShadowLooper.idleMainLooper();
        String sent = page.getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("getAppScanResult") && sent.contains("meeting-sign-in:7"));

        // The camera: its surface comes up and a preview frame holding a code is decoded.
        scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // surfaceCreated is called by hand because no real surface appears under Robolectric. The
        // helper then holds an opened camera in its private camera field, which is read by
        // reflection.
        scan.captureHelper.surfaceCreated(scan.surfaceView.getHolder());
        Camera camera = ReflectionHelpers.getField(scan.captureHelper, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's own preview size so its byte count and layout match
        // what the preview callback decodes.
        shadowOf(camera).invokePreviewCallback(frame("meeting-sign-in:8", size.width, size.height));
        await(scan, "");
        assertTrue(scan.isFinishing());
        ShadowLooper.idleMainLooper();
        sent = page.getLastEvaluatedJavascript();
        // The camera path must deliver its result through the same getAppScanResult call as the
        // picture path, now carrying the second code's text.
        assertTrue(sent, sent.contains("getAppScanResult") && sent.contains("meeting-sign-in:8"));
    }
}
