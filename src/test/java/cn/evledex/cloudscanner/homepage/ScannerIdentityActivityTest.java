package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ScannerDbHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ID card: two shots open the identity preview, which trims and brightens them, and a page back from crop gives the A4 composite page, saved with the task; the household register camera opens with its centred frame. */
@RunWith(RobolectricTestRunner.class)
public class ScannerIdentityActivityTest {

    static byte[] shot() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void idCardShotsBecomeAnA4Page() throws Exception {
        ScannerLogin.signIn();
        ScannerLogin.licensed();
        // As the document camera's certificate tab starts it.
        Intent intent = new Intent().putExtra("mode", 2).putExtra("zoom", AppConstants.zoom);
        ScannerIdentityActivity camera = Robolectric.buildActivity(ScannerIdentityActivity.class, intent).setup().get();
        camera.onPicture(shot());
        ScannerLogin.await(() -> camera.bitmaps.size() == 1 && !camera.takingPhoto);
        camera.onPicture(shot());
        Intent[] next = new Intent[1];
        ScannerLogin.await(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(IdentityPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, next[0].getIntExtra("mode", 0));
        ArrayList<BitmapBean> shots = (ArrayList<BitmapBean>) next[0].getSerializableExtra("resultPhotos");
        assertEquals(2, shots.size());

        ActivityController<IdentityPreviewActivity> controller = Robolectric.buildActivity(IdentityPreviewActivity.class, next[0]).setup();
        IdentityPreviewActivity preview = controller.get();
        ScannerLogin.await(() -> preview.loadedCount == 2);
        assertEquals(15, preview.bitmaps.get(1).getEnhance());
        String taskId = shots.get(0).getTaskId();
        // The two shots and the A4 page composed of them.
        ScannerLogin.await(() -> ScannerDbHelper.getBitmapsByTaskId(taskId).size() == 3);

        // A page back from crop and enhance (as the enhance screen hands it on): the A4 page is composed and saved.
        controller.newIntent(new Intent(preview, IdentityPreviewActivity.class).putExtra("photoList", preview.bitmaps).putExtra("position", 0));
        BitmapBean[] a4 = new BitmapBean[1];
        ScannerLogin.await(() -> (a4[0] = ScannerDbHelper.getSpecialBitmapByTaskId(taskId)) != null);
        assertEquals("A4Composite", a4[0].getName());
        assertTrue(new File(a4[0].getEnhancePath()).length() > 0);
        assertEquals(a4[0].getEnhancePath(), ScannerDbHelper.getResultByLocalId(taskId).getImageUrl());

        // The household register (mode 4): its frame is 400 x 293 dp, centred.
        ScannerIdentityActivity register = Robolectric.buildActivity(ScannerIdentityActivity.class,
                new Intent().putExtra("mode", 4)).setup().get();
        assertEquals(register.getString(StringResourceIds.take_photo_house), register.titleView.getText().toString());
        assertEquals(ScreenUtils.dpToPxInt(400), register.findViewById(ViewIds2.cl_pop_identity).getLayoutParams().width);
    }
}
