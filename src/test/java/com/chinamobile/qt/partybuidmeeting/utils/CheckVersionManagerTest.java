package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** The update check: version.json from the server, a newer version offered, the same one reported. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionManagerTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean popupShows(String versionName, boolean isClick, String text) throws Exception {
        LocalServer server = LocalServer.start();
        server.store.put("version.json", "{\"android\":{\"versionName\":\"" + versionName + "\",\"isForce\":true,"
                + "\"releaseNote\":\"\",\"filePath\":\"" + server.url() + "/files/app.apk\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckVersionManager(activity, isClick).checkServerVersion();
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 250 && !shows(decor, text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return shows(decor, text);
    }

    @Test
    public void newerVersionIsOfferedAndSameVersionReported() throws Exception {
        assertTrue(popupShows("99.0", false, "检测到新版本99.0，是否更新？"));
        assertTrue(popupShows("1.0", true, "已是最新版本"));
    }
}
