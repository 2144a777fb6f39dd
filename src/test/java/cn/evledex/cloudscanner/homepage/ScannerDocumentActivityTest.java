/*
 * Checks ScannerDocumentActivity, the new-task camera, along two paths. One is the gallery button,
 * whose result intent is fed back with two picture paths; the other is onPicture, called with the
 * bytes of a JPEG. Both paths create a task and its pages asynchronously, then start
 * ScannerSortOperationActivity with a ScannerDealDTO under "data". The tests poll for that intent
 * and check its pages against the task.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Activity;
import android.content.Intent;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.imageselector.ImageSelectorActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-task camera: a shot or pictures picked from the gallery become the task's pages and open the review screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerDocumentActivityTest {

    @Test
    public void pickedPicturesBecomePagesOfTheNewTask() throws Exception {
        ScannerLogin.signIn();
        // The licence check has to pass before the camera turns on detection.
        ScannerLogin.licensed();
        ScannerDocumentActivity camera = Robolectric.buildActivity(ScannerDocumentActivity.class).setup().get();
        // Behind the engine's licence check frame detection is on.
        ScannerLogin.await(() -> camera.mDetectEnabled);
        camera.findViewById(ViewIds2.iv_gallery).performClick();
        // The gallery is started for a result, and its intent is kept so the result can be sent
        // back for the same request.
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity2.class.getName(), gallery.intent.getComponent().getClassName());
        // Removes the gallery start from the plain started-activity queue, so the poll below picks
        // up the next start rather than this one.
        shadowOf(camera).getNextStartedActivity();

        ArrayList<String> picked = new ArrayList<>();
        picked.add(ScannerLogin.picture("a.jpg"));
        picked.add(ScannerLogin.picture("b.jpg"));
        // Returns the two picture paths as the selector's result under SELECT_RESULT.
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelectorActivity2.SELECT_RESULT, picked));
        Intent[] sort = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent; every poll removes
        // one from the queue, so it cannot be fetched again.
        ScannerLogin.await(() -> (sort[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(ScannerSortOperationActivity.class.getName(), sort[0].getComponent().getClassName());
        ScannerDealDTO data = (ScannerDealDTO) sort[0].getSerializableExtra("data");
        assertEquals(2, data.getList().size());
        // Every page must belong to the DTO's task and have a non-empty enhanced file; the path is
        // the failure message.
        for (BitmapBean page : data.getList()) {
            assertEquals(data.getTask().getLocal_id(), page.getTaskId());
            assertTrue(page.getEnhancePath(), new File(page.getEnhancePath()).length() > 0);
        }
        assertNotNull(data.getTask().getName());
    }

    /** A shot (the JPEG the camera device hands over) is kept as the task's page and opens the review screen. */
    @Test
    public void aShotBecomesThePageOfTheNewTask() throws Exception {
        ScannerLogin.signIn();
        ScannerLogin.licensed();
        ScannerDocumentActivity camera = Robolectric.buildActivity(ScannerDocumentActivity.class).setup().get();
        // The capture callback is called directly with JPEG bytes read from a picture file, in
        // place of a camera device.
        camera.onPicture(Files.readAllBytes(new File(ScannerLogin.picture("shot.jpg")).toPath()));
        Intent[] sort = new Intent[1];
        ScannerLogin.await(() -> (sort[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(ScannerSortOperationActivity.class.getName(), sort[0].getComponent().getClassName());
        ScannerDealDTO data = (ScannerDealDTO) sort[0].getSerializableExtra("data");
        assertEquals(1, data.getList().size());
        BitmapBean page = data.getList().get(0);
        // A shot page has source "0" and both an original and an enhanced file that are not empty.
        assertEquals("0", page.getSource());
        assertTrue(new File(page.getOriginPath()).length() > 0 && new File(page.getEnhancePath()).length() > 0);
    }
}
