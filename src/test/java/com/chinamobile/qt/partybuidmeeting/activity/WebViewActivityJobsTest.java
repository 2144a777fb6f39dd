/*
 * Robolectric tests that drive WebViewActivity the way its page does. Each test starts a
 * LocalServer, mounts external storage and grants the permissions in BaseAppCompatActivity.c. It
 * then sends bridge calls through the WebView's JavaScript interface and answers the screens the
 * activity starts with receiveResult. Results are checked on the server's stored "meetingFiles"
 * list, on the last JavaScript evaluated in the WebView, and on toasts and dialogs. Results that
 * come later are polled for with await, which idles the main looper between tries.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.vincent.filepicker.activity.BaseAppCompatActivity;
import com.vincent.filepicker.activity.FilePickActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.model.EssFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web shell's jobs as the page starts them: file chooser, photo / picture / file uploads, scanner SDK. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityJobsTest {
    /**
     * The one application is shared by the permission grant, the package manager and the content
     * resolver used in the tests below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private WebViewActivity activity;
    private ShadowActivity shadow;
    private ShadowWebView webView;

    /**
     * The device's media store as an app of targetSdkVersion 28 (legacy storage) has it: it takes the
     * file path the app inserts. Robolectric's own media store refuses paths as for newer apps.
     */
    @BeforeClass
    public static void legacyMediaStore() {
        // Set once for the whole class and cleared again in defaultMediaStore, so other test
        // classes keep Robolectric's default media store.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void defaultMediaStore() {
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    @Before
    public void start() throws Exception {
        // A fresh server for every test, so stored uploads and settings such as the expired token
        // do not carry over between tests.
        server = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public folders (DCIM) lie in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Granted before the activity is built, so its setup already finds the permissions held.
        shadowOf(app).grantPermissions(BaseAppCompatActivity.c);
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The cast to ShadowWebView gives access to the registered JavaScript interface and to the
        // last evaluated JavaScript.
        webView = (ShadowWebView) shadowOf((WebView) activity.findViewById(R.id.main_webview));
    }

    /**
     * Calls the bridge's native object as the page's script would, with callback id "js_1". It
     * then idles the main looper so that work posted to the main thread runs before the caller
     * checks results.
     */
    private void page(String handler, String data) {
        ((BridgeWebView.Native) webView.getJavascriptInterface(BridgeWebView.INTERFACE)).send(handler, data, "js_1");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tries at most 500 times, sleeping 20 ms each time, so it gives up after about 10 s. It
     * returns quietly on timeout and leaves the failure to the caller's assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Writes a 40×30 PNG to the given path. Parent folders are created first because the path may
     * lie in a folder that does not exist yet.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for the page to be sent its files, and answers what was sent. */
    private String filesSentToPage() throws InterruptedException {
        // String.valueOf turns a null script, from before any JavaScript ran, into "null", so the
        // check stays false instead of throwing.
        await(() -> String.valueOf(webView.getLastEvaluatedJavascript()).contains("setFilesName"));
        return webView.getLastEvaluatedJavascript().replace("\\/", "/");
    }

    @Test
    public void fileChooserHandsThePageAPictureOrNothing() {
        // All three rounds share one callback, so answers 0, 1 and 2 hold the results of the
        // gallery, camera and cancel rounds in that order.
        List<Object> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient chrome = webView.getWebChromeClient();

        chrome.onShowFileChooser(null, callback, null);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.item_picker_list);
        // Item 1 opens the gallery. The started intent wraps the real request in EXTRA_INTENT,
        // whose action must be GET_CONTENT.
        choices.performItemClick(null, 1, 1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) answers.get(0))[0]);

        chrome.onShowFileChooser(null, callback, null);
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.item_picker_list);
        choices.performItemClick(null, 0, 0);
        // Item 0 opens a second dialog whose confirm button must be pressed before the camera
        // starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no data. The URI handed to the page is the activity's own, under
        // its versionProvider authority.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri photo = ((Uri[]) answers.get(1))[0];
        assertEquals("com.zhongqizhihui.dangjianyun.newtest.versionProvider", photo.getAuthority());

        chrome.onShowFileChooser(null, callback, null);
        // Cancelling the chooser dialog must still call the callback, with null, as answers 2
        // shows.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertNull(answers.get(2));
    }

    @Test
    public void photoTakenIsUploadedAsMeetingFileAndSentToThePage() throws Exception {
        // Registers an app for ACTION_IMAGE_CAPTURE so the activity finds a camera to start.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        page("openCamera", "{\"meeting_token\":\"mt-1\",\"meeting_file_type\":\"纪要\"}");
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(1280, camera.requestCode);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The photo path is read from the DATA column of the newest media store insert. The test
        // then writes a PNG there as a camera app would before answering the request.
        String photoPath = inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA);
        picture(new File(photoPath));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        String sent = filesSentToPage();
        // The last name in "meetingFiles" is the newest upload.
        String uploaded = server.list("meetingFiles").get(server.list("meetingFiles").size() - 1).toString();
        assertTrue(uploaded, uploaded.endsWith(".jpg"));
        // The script sent to the page must hold the stored name, a server "/files/" URL and the
        // meeting_file_type the page passed in ("纪要").
        assertTrue(sent, sent.contains(uploaded) && sent.contains(server.url() + "/files/") && sent.contains("纪要"));
        assertEquals("文件上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesPickedByThePageAreUploaded() throws Exception {
        page("uploadSelectedFiles", "{\"meeting_token\":\"mt-1\"}");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        File photo = picture(new File(app.getCacheDir(), "album.png"));
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(photo.getAbsolutePath(), "album.png"));
        // The picked pictures go back to the activity under the extra "ResultPickImage", as
        // ImageFile entries.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));

        String sent = filesSentToPage();
        String uploaded = server.list("meetingFiles").get(server.list("meetingFiles").size() - 1).toString();
        // The stored name starts with "album_", so the uploaded name is built from the picked
        // file's base name, not the whole name "album.png".
        assertTrue(uploaded, uploaded.startsWith("album_") && sent.contains(uploaded));
    }

    /** The page's file upload with the token: the file picker, started for request 23 (FILE_SELECTED). */
    private Intent pickFiles(String token) {
        page("uploadFiles", "{\"meeting_token\":\"" + token + "\"}");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(23, picker.requestCode);
        assertEquals(FilePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        return picker.intent;
    }

    @Test
    public void pickedFilesAreUploadedUnlessTheTokenHasExpired() throws Exception {
        File minutes = new File(app.getCacheDir(), "minutes.txt");
        Files.write(minutes.toPath(), "会议纪要".getBytes(StandardCharsets.UTF_8));
        ArrayList<EssFile> files = new ArrayList<>();
        files.add(new EssFile(minutes.getAbsolutePath()));
        // The same chosen-files result is used for both the valid and the expired token.
        Intent chosen = new Intent().putParcelableArrayListExtra("extra_result_selection", files);

        // The count before the first upload gives the index at which that upload must appear.
        int before = server.list("meetingFiles").size();
        shadow.receiveResult(pickFiles("mt-1"), Activity.RESULT_OK, chosen);
        assertTrue(filesSentToPage().contains("minutes.txt"));
        assertEquals("minutes.txt", server.list("meetingFiles").get(before));

        // Tells the server to treat "mt-old" as an expired token.
        server.store.put("expiredToken", "mt-old");
        Intent picker = pickFiles("mt-old");
        // Captured before the second upload, so the final check can show that no new script
        // reached the page.
        String lastJs = webView.getLastEvaluatedJavascript();
        shadow.receiveResult(picker, Activity.RESULT_OK, chosen);
        await(() -> "token已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("token已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed after the failure, too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the first upload was stored, so the expired token added nothing.
        assertEquals(before + 1, server.list("meetingFiles").size());
        assertEquals(lastJs, webView.getLastEvaluatedJavascript());
    }

    @Test
    public void scannerSdkOpensItsHomeAfterTheTicket() throws Exception {
        // Gives the app's package info a signature before the scanner call is made.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        page("initCloudScanner", "uid-1");
        // The scanner home appears only after the ticket call completes, so the test waits for any
        // started screen before checking which one it is.
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(CloudScannerMainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
