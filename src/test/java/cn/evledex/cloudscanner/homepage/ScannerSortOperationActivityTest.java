/*
 * Builds the sort screen's input by hand and checks four things. The colour filter leaves a page's
 * bytes untouched while the engine is unlicensed. Renaming refuses a name that a live task of the
 * same user already has. The finish button routes to the save preview or, when the run is
 * external, to the PDF share screen. The helpers run, rename and finish are shared by both runs of
 * the test. run yields a fresh two-page ScannerDealDTO, and finish taps the button and waits for
 * the next started Intent.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.widget.EditText;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Review before saving: while the engine's licence is refused the colour filter leaves the pages as they were; the run is renamed (a name in use is refused) and "完成" hands its pages on to the save screen, or to the PDF screen for a host app. */
@RunWith(RobolectricTestRunner.class)
public class ScannerSortOperationActivityTest {

    /**
     * Builds a NEW_TASK DTO for local id 1734700000001 with pages s1 and s2 in that order. The
     * external flag decides which screen finish opens. The open source is checked to reach the PDF
     * screen unchanged.
     */
    static ScannerDealDTO run(boolean external) throws Exception {
        ScannerDealDTO data = new ScannerDealDTO(1, ScannerDealDTO.DealType.NEW_TASK);
        ScannerResultEntity task = new ScannerResultEntity();
        task.setLocal_id("1734700000001");
        data.setTask(task);
        data.setTaskName("文档扫描");
        data.setExternal(external);
        data.setOpenSource(ScannerDealDTO.OpenSource.FIVE_G_AUTO_SIGN);
        data.addBitmapBean(ScannerLogin.page("1734700000001", "s1"));
        data.addBitmapBean(ScannerLogin.page("1734700000001", "s2"));
        return data;
    }

    /**
     * The hand-off after the tap is not immediate, so the started Intent is polled for.
     * getNextStartedActivity consumes it, so each screen yields its own Intent.
     */
    static Intent finish(ScannerSortOperationActivity screen) throws Exception {
        screen.findViewById(ViewIds2.tv_crop_finish).performClick();
        Intent[] next = new Intent[1];
        // The array cell carries the Intent out of the lambda, which cannot assign a local
        // variable.
        ScannerLogin.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Tapping the title opens the rename popup. The new name is typed into its field and confirmed
     * with the popup's button.
     */
    static void rename(ScannerSortOperationActivity screen, String name) {
        screen.titleText.performClick();
        ((EditText) screen.renamePopup.getContentView().findViewById(ViewIds2.et_rename)).setText(name);
        screen.renamePopup.getContentView().findViewById(ViewIds2.tv_rename).performClick();
    }

    @Test
    public void renamedRunGoesOnToTheSaveScreen() throws Exception {
        ScannerLogin.signIn();
        // This task belongs to the signed-in user and is not deleted, so its name 旧合同 counts as
        // taken when renaming.
        ScannerResultEntity existing = new ScannerResultEntity();
        existing.setUser(CommonUtil.getLoginUserId());
        existing.setName("旧合同");
        existing.setDeleted(false);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(existing);
        Intent intent = new Intent().putExtra("data", run(false));
        ScannerSortOperationActivity screen = Robolectric.buildActivity(ScannerSortOperationActivity.class, intent).setup().get();
        // The page-count label is built from the two pages in the DTO.
        assertEquals("共2页", screen.pageCountText.getText().toString());

        // The engine's licence is refused (as on every start): the colour filter leaves the page as it was.
        ScannerLogin.await(() -> "图片增强初始化失败".equals(ScannerLogin.toast()));
        // The first page's enhanced file is read before the filter, so it can be compared byte for
        // byte afterwards.
        File page = new File(screen.dealDto.getList().get(0).getEnhancePath());
        byte[] before = Files.readAllBytes(page.toPath());
        screen.findViewById(ViewIds2.ll_color_layout).performClick();
        screen.colorFilterPopup.getContentView().findViewById(ViewIds2.rl_grey).performClick();
        // The enhancing flag is cleared when the filter pass ends. Waiting on it keeps the
        // comparison from racing the work.
        ScannerLogin.await(() -> !screen.enhancing);
        // Equal bytes show that the grey filter did not rewrite the page while the licence was
        // refused.
        assertArrayEquals(before, Files.readAllBytes(page.toPath()));

        rename(screen, "旧合同");
        // The taken name is refused with a toast, and the title is not changed.
        assertEquals("该任务名已存在", ScannerLogin.toast());
        rename(screen, "报销单");
        // A free name is accepted and replaces the title text.
        assertEquals("报销单", screen.titleText.getText().toString());

        Intent save = finish(screen);
        // A non-external run opens ScannerPreviewActivity with the renamed title as taskName and
        // mode 1.
        assertEquals(ScannerPreviewActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("报销单", save.getStringExtra("taskName"));
        assertEquals(1, save.getIntExtra("mode", 0));
        ArrayList<BitmapBean> pages = (ArrayList<BitmapBean>) save.getSerializableExtra("resultPhotos");
        // The pages keep the order in which they were added: s1, then s2.
        assertEquals("s1 s2", pages.get(0).getLocalId() + " " + pages.get(1).getLocalId());

        // A second screen is built from a fresh DTO with external set to true.
        ScannerSortOperationActivity external = Robolectric.buildActivity(ScannerSortOperationActivity.class,
                new Intent().putExtra("data", run(true))).setup().get();
        Intent share = finish(external);
        // An external run goes to ShareMoaPDFActivity instead and carries the open source that was
        // set in run.
        assertEquals(ShareMoaPDFActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ScannerDealDTO.OpenSource.FIVE_G_AUTO_SIGN, share.getSerializableExtra("openSource"));
        assertEquals(2, ((ArrayList<?>) share.getSerializableExtra("resultPhotos")).size());
    }
}
