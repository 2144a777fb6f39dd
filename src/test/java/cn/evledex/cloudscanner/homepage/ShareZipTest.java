/*
 * Shares ten page images of one task through the images item of the export menu. It checks that
 * the chooser gets a single ACTION_SEND stream named after the task, whose zip on disk holds one
 * entry per page. The task comes from TaskExportTest.task, which stores two pages. The loop adds
 * eight more rows so the count passes nine.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.net.Uri;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import unnamed.AppConstants;
import unnamed.R;
import unnamed.ScannerDbHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** More than nine page images are zipped before they go to the system chooser (one class: the zip lies under the SDK's folder, fixed per process). */
@RunWith(RobolectricTestRunner.class)
public class ShareZipTest {

    @Test
    public void tenPageImagesGoToTheChooserAsOneZip() throws Exception {
        ScannerLogin.signIn();
        // The helper stores two pages. The loop below adds pages 3 to 10, which makes ten.
        ScannerResultEntity task = TaskExportTest.task("十页");
        for (int i = 3; i <= 10; i++) {
            // Page local ids follow the helper's "<task id>-<n>" form, so no id clashes with the
            // helper's -1 and -2.
            BitmapBean page = ScannerLogin.page(task.getLocal_id(), task.getLocal_id() + "-" + i);
            page.setUser(CommonUtil.getLoginUserId());
            page.setType(1);
            // Each index is set to its loop number, so the added pages sort after the helper's
            // two.
            page.setIndex(i);
            ScannerDbHelper.daoSession.bitmapBeanDao.insert(page);
        }
        TaskExportTest.exportMenu("十页").findViewById(R.id.tv_menu_images).performClick();
        ((SharePopup) ShadowDialog.getLatestDialog()).moreButton.performClick();
        // peekNextStartedActivity leaves the Intent in place, so the getNextStartedActivity call
        // below still receives it.
        ScannerLogin.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The chooser Intent wraps the real send Intent in EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A single stream is sent with ACTION_SEND. The two-page case in TaskExportTest sends
        // ACTION_SEND_MULTIPLE instead.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        int entries = 0;
        assertEquals("十页.zip", zip.getLastPathSegment());
        // The zip is read from AppConstants.tempDir under the task's name, the same name as the
        // last path segment of the Uri.
        try (ZipInputStream entriesIn = new ZipInputStream(new FileInputStream(new File(AppConstants.tempDir, "十页.zip")))) {
            while (entriesIn.getNextEntry() != null) {
                entries++;
            }
        }
        // One entry per page is expected, so ten. The Uri is the failure message.
        assertEquals(zip.toString(), 10, entries);
    }
}
