package cn.evledex.cloudscanner.homepage.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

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

/** Image editing of one page (plain Android drawing, no engine): a graffiti stroke and its undo, a text, and the marked-up copy saved where they were drawn and offered for sharing. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeAndTextAreSavedAsACopyWhereTheyWereDrawn() throws Exception {
        // A page as wide as the edit area and half as high: the area takes its shape, and the mosaic layer keeps it
        // unscaled (Robolectric's legacy graphics keep no pixels of a scaled copy).
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit-page.jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As the single-page preview's edit button starts it.
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, new Intent().putExtra("url", page.getAbsolutePath())).setup().get();
        ImageView photo = screen.findViewById(ViewIds2.iv_photo);
        cn.evledex.cloudscanner.ScannerLogin.await(() -> photo.getDrawable() != null);
        ShadowLooper.idleMainLooper();
        // the shown page
        float shownWidth = photo.getWidth(), shownHeight = photo.getHeight();

        screen.graffitiButton.performClick();
        ShadowLooper.idleMainLooper();
        touch(screen.graffitiLayer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(screen.graffitiLayer, MotionEvent.ACTION_MOVE, 20, 20);
        touch(screen.graffitiLayer, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, screen.graffitiLayer.entities.size());
        // Undo drops the stroke; a second one stays.
        screen.onPick(ColorPickLayout.PickType.REVOKE, 0);
        assertEquals(0, screen.graffitiLayer.entities.size());
        touch(screen.graffitiLayer, MotionEvent.ACTION_DOWN, 0.2f * shownWidth, 0.3f * shownHeight);
        touch(screen.graffitiLayer, MotionEvent.ACTION_MOVE, 0.2f * shownWidth, 0.3f * shownHeight);
        touch(screen.graffitiLayer, MotionEvent.ACTION_MOVE, 0.8f * shownWidth, 0.7f * shownHeight);
        touch(screen.graffitiLayer, MotionEvent.ACTION_UP, 0.8f * shownWidth, 0.7f * shownHeight);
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
        Bitmap copy = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(width, copy.getWidth());
        // The stroke, drawn over 0.2-0.8 by 0.3-0.7 of the shown page, lands there in the copy: its view points
        // times the save's one factor (Robolectric's legacy graphics keep no drawn pixels to look at).
        RectF drawn = new RectF();
        screen.graffitiEntities.get(0).path.computeBounds(drawn, true);
        float factor = (float) copy.getWidth() / screen.scaleLayout.getWidth();
        assertEquals(0.2, drawn.left * factor / copy.getWidth(), 0.01);
        assertEquals(0.3, drawn.top * factor / copy.getHeight(), 0.01);
        assertEquals(0.8, drawn.right * factor / copy.getWidth(), 0.01);
        assertEquals(0.7, drawn.bottom * factor / copy.getHeight(), 0.01);
        assertTrue(screen.sharePopup.isShowing());
        assertEquals(saved[0].getAbsolutePath(), ((unnamed.ShareHandler) screen.sharePopup.listener).files.get(0));
    }
}
