package cn.evledex.cloudscanner.homepage.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConstants;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Image editing of one page (plain Android drawing, no engine): a graffiti stroke and its undo, a text, and the marked-up copy saved and offered for sharing. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeAndTextAreSavedAsACopy() throws Exception {
        // A page as wide as the editing area: the mosaic layer keeps it unscaled (Robolectric's legacy graphics keep no pixels of a scaled copy).
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit-page.jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(width, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As the single-page preview's edit button starts it.
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, new Intent().putExtra("url", page.getAbsolutePath())).setup().get();

        screen.graffitiButton.performClick();
        ShadowLooper.idleMainLooper();
        touch(screen.graffitiLayer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(screen.graffitiLayer, MotionEvent.ACTION_MOVE, 20, 20);
        touch(screen.graffitiLayer, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, screen.graffitiLayer.entities.size());
        // Undo drops the stroke; a second one stays.
        screen.onPick(ColorPickLayout.PickType.REVOKE, 0);
        assertEquals(0, screen.graffitiLayer.entities.size());
        touch(screen.graffitiLayer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(screen.graffitiLayer, MotionEvent.ACTION_MOVE, 30, 40);
        touch(screen.graffitiLayer, MotionEvent.ACTION_UP, 30, 40);
        assertEquals(1, screen.graffitiEntities.size());

        screen.startTime = 0;
        screen.textButton.performClick();
        ((EditText) screen.findViewById(ViewIds2.et_add_txt)).setText("已核对");
        screen.findViewById(ViewIds2.bt_add_txt).performClick();
        assertEquals("已核对", screen.textEditLayer.texts.get(0).text);

        screen.startTime = 0;
        screen.saveButton.performClick();
        File[] saved = new File(AppConstants.rootDir, "image_edit").listFiles();
        assertEquals(1, saved.length);
        assertEquals(width, BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getWidth());
        assertTrue(screen.sharePopup.isShowing());
        assertEquals(saved[0].getAbsolutePath(), ((unnamed.ShareHandler) screen.sharePopup.listener).files.get(0));
    }
}
