/*
 * Runs the path from the host app's share menu entry to a scanned page. A task with two pages is
 * stored for the signed-in user and the share registration is installed. The menu click starts the
 * task list, a row tap opens the page grid, and submitting one checked page delivers its path to
 * the result callback. The callback set on CloudScannerInit is the only place the test sees the
 * outcome, so it is assigned before registration and before any click.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.evledex.share.MoaShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM's "AI扫描王" menu: the task list opens, a task's page is picked and its image handed to the IM. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

    @Test
    public void pickedPageOfATaskGoesToTheIm() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setLocal_id("1734800000001");
        task.setName("周报");
        task.setType(1);
        task.setDeleted(false);
        task.setEditAble(true);
        task.setDate("2026-12-19 12:00:00");
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        ArrayList<BitmapBean> pages = new ArrayList<>();
        // Two pages with indices 0 and 1 are saved together; the final assertion expects the
        // second grid child to carry the second page.
        for (int i = 0; i < 2; i++) {
            BitmapBean page = ScannerLogin.page("1734800000001", "w" + i);
            page.setUser(CommonUtil.getLoginUserId());
            page.setIndex(i);
            pages.add(page);
        }
        ScannerDbHelper.saveBitmaps(pages);
        List<String> sent = new ArrayList<>();
        // sent::addAll collects every path delivered, and the await below only waits for it to
        // become non-empty.
        CloudScannerInit.moaResultCallBack = sent::addAll;

        CloudScannerInit.registerMoaShare();
        Activity im = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(MoaShare.getInstance().getSdkToMoa().clickMenu("AI扫描王", im));
        Intent list = shadowOf(im).getNextStartedActivity();
        ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class, list).setup().get();
        // The row is found by the task's name instead of an assumed position; the last match wins,
        // and the value stays -1 if no row matches.
        int row = -1;
        for (int i = 0; i < main.adapter.getData().size(); i++) {
            row = "周报".equals(main.adapter.getData().get(i).getName()) ? i : row;
        }
        main.itemTouchListener.itemClickListener.onItemClick(row);
        Intent document = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareDocumentActivity.class.getName(), document.getComponent().getClassName());

        ShareDocumentActivity share = Robolectric.buildActivity(ShareDocumentActivity.class, document).setup().get();
        RecyclerView grid = share.findViewById(ViewIds2.rv_photos);
        // The RecyclerView is measured and laid out by hand at 1080x1920 so its child views exist
        // before one is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).findViewById(ViewIds2.cbRight).performClick();
        share.findViewById(ViewIds2.submit_share).performClick();
        ScannerLogin.await(() -> !sent.isEmpty());
        // List.toString of a single element gives "[path]", so this checks that exactly one path
        // was sent and that it is the second page's enhanced path.
        assertEquals("[" + pages.get(1).getEnhancePath() + "]", sent.toString());
    }
}
