/*
 * Saves a two-page task through the save preview, reopens it from the database as its grid, and
 * starts the single-page preview the way a tile tap would. The test then checks the tab titles and
 * page indicator. It checks that the edit button opens ImageEditActivity on the enhanced picture,
 * and that deleting a page through the more menu flags that row deleted and updates the task's
 * count. open is also used by SingleCropActivityTest.
 */
package cn.evledex.cloudscanner.homepage;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import app.base.SinglePreviewFragment;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.CheckBoxDialog;
import unnamed.ListUtils;
import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single-page preview of a saved task as its grid opens it: the engine is ready, a page is deleted, the edit button opens the image editor. */
@RunWith(RobolectricTestRunner.class)
public class SinglePreviewActivityTest {

    /** A saved two-page task opened on its second page, with the Intent the task's grid builds for a tile tap. */
    static SinglePreviewActivity open(String taskId) throws Exception {
        // Every caller of open gets a signed-in user and a licensed engine. The licence is needed
        // for the enhancement the wait below polls for.
        ScannerLogin.signIn();
        ScannerLogin.licensed();
        // Write permission is granted to the application up front, so the screens are not held up
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<BitmapBean> pages = new ArrayList<>();
        pages.add(ScannerLogin.page(taskId, taskId + "a"));
        pages.add(ScannerLogin.page(taskId, taskId + "b"));
        // This first preview saves the two pages as a task, the same path
        // ScannerPreviewActivityTest follows.
        Robolectric.buildActivity(ScannerPreviewActivity.class,
                new Intent().putExtra("resultPhotos", pages).putExtra("taskName", "票据").putExtra("mode", 1)).setup();
        ScannerLogin.await(() -> ScannerLogin.enhanced(taskId));
        // The second preview is opened with the saved entity, so its photos list is the stored
        // pages in stored order.
        ScannerPreviewActivity grid = Robolectric.buildActivity(ScannerPreviewActivity.class,
                new Intent().putExtra("entity", ScannerDbHelper.getResultByLocalId(taskId))).setup().get();
        // Position 1 opens the second page, the one whose local id ends in "b". photoList is a
        // copy of the grid's photos.
        Intent intent = new Intent(grid, SinglePreviewActivity.class).putExtra("position", 1)
                .putExtra("photoList", ListUtils.copyOf(grid.photos)).putExtra("isEditAble", true);
        SinglePreviewActivity screen = Robolectric.buildActivity(SinglePreviewActivity.class, intent).setup().get();
        // enhanceReady is static, so the wait also passes when an earlier screen in the same
        // process has already set it.
        ScannerLogin.await(() -> SinglePreviewFragment.enhanceReady);
        return screen;
    }

    @Test
    public void pageIsDeletedAndEditorOpens() throws Exception {
        SinglePreviewActivity screen = open("1734900000001");
        // The first tab is the image tab and the second is the text tab.
        assertEquals("图像 文字", screen.tabLayout.getTabAt(0).getText() + " " + screen.tabLayout.getTabAt(1).getText());
        SinglePreviewFragment page = (SinglePreviewFragment) screen.fragments.get(0);
        // The indicator shows position plus one over the page count: 2/2 for the second of two
        // pages.
        assertEquals("2/2", page.indicator.getText().toString());

        // The edit button opens the image editor on the page's enhanced picture.
        page.editLayout.performClick();
        // The editor Intent is read from the preview's shadow. Its url extra must equal the
        // enhanced path of the page being shown.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(page.photos.get(1).getEnhancePath(), edit.getStringExtra("url"));

        // 更多 -> 删除 on the second page: it is marked deleted, one page is left.
        page.lastClickTime = 0;
        // Child 4 of the operation bar is the more button, which opens a dialog of further
        // actions.
        page.operationBar.getChildAt(4).performClick();
        // The first child of the dialog content's first child is the delete action.
        ViewGroup more = page.operationBar.dialog.findViewById(android.R.id.content);
        ((ViewGroup) more.getChildAt(0)).getChildAt(0).performClick();
        CheckBoxDialog confirm = (CheckBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除这张图片吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        // The fragment's own list shrinks to one page, and the indicator is recomputed as 1/1.
        assertEquals(1, page.photos.size());
        assertEquals("1/1", page.indicator.getText().toString());
        // Only the row whose local id ends in "b" must be flagged deleted. The "a" row stays live.
        for (BitmapBean bean : ScannerDbHelper.getBitmapsByTaskId("1734900000001")) {
            assertEquals(bean.getLocalId().endsWith("b"), bean.getDeleted());
        }
        // The task's page count drops to 1, and isUpdate marks the task as changed.
        assertEquals(1, ScannerDbHelper.getResultByLocalId("1734900000001").getNum());
        assertTrue(ScannerDbHelper.getResultByLocalId("1734900000001").isUpdate());
    }
}
