package cn.evledex.cloudscanner.homepage;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CheckBoxDialog;
import unnamed.R;
import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Batch page operations opened from a saved task: the engine is ready, pages are saved as images and one page is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScannerBatActivityTest {

    @Test
    public void pagesAreSavedAndOneIsDeleted() throws Exception {
        ScannerLogin.signIn();
        ScannerLogin.licensed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<BitmapBean> pages = new ArrayList<>();
        pages.add(ScannerLogin.page("1734800000001", "b1"));
        pages.add(ScannerLogin.page("1734800000001", "b2"));
        Intent intent = new Intent().putExtra("resultPhotos", pages).putExtra("taskName", "合同").putExtra("mode", 1);
        Robolectric.buildActivity(ScannerPreviewActivity.class, intent).setup();
        ScannerLogin.await(() -> ScannerLogin.enhanced("1734800000001"));
        // The saved task opened from the home list; its "more" button opens the batch screen.
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class,
                new Intent().putExtra("entity", ScannerDbHelper.getResultByLocalId("1734800000001"))).setup().get();
        preview.findViewById(ViewIds2.ivRightMore).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(ScannerBatActivity.class.getName(), next.getComponent().getClassName());
        ScannerBatActivity screen = Robolectric.buildActivity(ScannerBatActivity.class, next).setup().get();
        ScannerLogin.await(() -> screen.enhanceAllowed);

        // Nothing picked: every operation asks for a page first.
        ViewGroup bar = screen.findViewById(ViewIds2.bottom_layout);
        bar.getChildAt(2).performClick();
        assertEquals("请选择图片", ScannerLogin.toast());

        // Pick all, save as images (under 更多): both pages are copied out.
        screen.lastClickTime = 0;
        screen.findViewById(ViewIds2.tvRight).performClick();
        assertEquals("已选2项", ((TextView) screen.findViewById(ViewIds2.tvTitle)).getText().toString());
        screen.lastClickTime = 0;
        bar.getChildAt(4).performClick();
        ViewGroup more = screen.operationBar.dialog.findViewById(android.R.id.content);
        ((ViewGroup) more.getChildAt(0)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_images).performClick();
        String saved = ScannerLogin.toast();
        assertTrue(saved, saved.startsWith("成功导出！"));
        String dir = saved.substring(saved.indexOf(": ") + 2);
        assertTrue(new File(dir, "b1.jpg").exists() && new File(dir, "b2.jpg").exists());

        // Keep only the second page picked and delete it: the task keeps one page.
        screen.bitmapBeans.get(0).setSelect(false);
        screen.lastClickTime = 0;
        bar.getChildAt(2).performClick();
        CheckBoxDialog confirm = (CheckBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除这1张图片吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        // The page leaves the shown list off the main thread: the list is drawn again once it is gone.
        for (int i = 0; i < 1500 && screen.adapter.getData().size() != 1; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        ScannerLogin.await(() -> screen.adapter.getData().size() == 1);
        List<BitmapBean> left = new ArrayList<>();
        for (BitmapBean page : ScannerDbHelper.getBitmapsByTaskId("1734800000001")) {
            if (!page.getDeleted()) {
                left.add(page);
            }
        }
        assertEquals(1, left.size());
        assertEquals("b1", left.get(0).getLocalId());
        assertEquals(1, ScannerDbHelper.getResultByLocalId("1734800000001").getNum());
        assertFalse(ScannerDbHelper.getResultByLocalId("1734800000001").getDeleted());
    }
}
