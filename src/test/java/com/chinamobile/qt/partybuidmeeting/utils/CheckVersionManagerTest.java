/*
 * Tests CheckVersionManager against a LocalServer whose store holds a version.json. check() writes
 * that JSON, builds a fresh plain Activity and runs checkServerVersion. Helpers then search the
 * window's view tree for dialog texts while idling the main looper. The tests cover forced and
 * optional update dialogs, the already-latest message on a user click, and a refused download.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The update check: version.json from the server; a forced update offers only "update" and stays on back, an optional one
 * also "later"; the same version is reported; a download not signed as the installed app is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionManagerTest {
    private Activity activity;

    /**
     * A depth-first search for the first TextView whose text equals the given string.
     * contentEquals compares with any CharSequence, including styled text. It returns null when
     * nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 s, and returns the view or null.
     */
    private TextView await(String text) throws Exception {
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 250 && find(decor, text) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return find(decor, text);
    }

    private CheckVersionManager check(String versionName, boolean force, boolean isClick) throws Exception {
        LocalServer server = LocalServer.start();
        // The served apk holds only the four-byte zip header and has no signed content, so it
        // cannot carry the installed app's signature.
        Files.write(new File(server.filesDir(), "app.apk").toPath(), new byte[]{'P', 'K', 3, 4});
        // versionName and isForce come from the arguments, and filePath points to that apk on the
        // same server.
        server.store.put("version.json", "{\"android\":{\"versionName\":\"" + versionName + "\",\"isForce\":" + force
                + ",\"releaseNote\":\"\",\"filePath\":\"" + server.url() + "/files/app.apk\"}}");
        // Each call replaces the activity field, so later searches look only at the newest
        // activity's window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckVersionManager manager = new CheckVersionManager(activity, isClick);
        manager.checkServerVersion();
        return manager;
    }

    @Test
    public void forcedAndOptionalUpdatesAreOfferedAndTheSameVersionReported() throws Exception {
        check("99.0", true, false);
        assertNotNull(await("检测到新版本99.0，是否更新？"));
        // A forced update must not offer the "立即更新" button.
        assertNull(find(activity.getWindow().getDecorView(), "立即更新"));
        // The back key does not close a forced update.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(activity.getWindow().getDecorView(), "检测到新版本99.0，是否更新？"));
        assertFalse(activity.isFinishing());

        check("99.0", false, false);
        assertNotNull(await("立即更新"));

        // With isClick true, the check must report "已是最新版本" for version "1.0".
        check("1.0", false, true);
        assertNotNull(await("已是最新版本"));
    }

    @Test
    public void downloadNotSignedAsTheInstalledAppIsRefused() throws Exception {
        check("99.0", false, false);
        await("立即更新").performClick();
        // The path the download would be saved to; it must not be left behind after the refusal.
        File apk = new File(activity.getFilesDir(), "app_newtest.apk");
        // Polls the same way as await, but for the failure toast.
        for (int i = 0; i < 250 && !"下载失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
    }
}
