/*
 * Inserts three local tasks straight through the DAO and filters the home list by "差旅". It then
 * opens multi-select from the overflow, picks every shown task and deletes them after confirming.
 * The delete is a soft one: the rows remain with their deleted flag set, the unmatched task keeps
 * its flag clear, and the name search no longer returns the deleted two.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CheckBoxDialog;
import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list's search, and multi-select: the searched tasks are all picked and deleted after the confirmation, the others stay. */
@RunWith(RobolectricTestRunner.class)
public class ScannerMultiChooseActivityTest {

    /**
     * Inserts a task for the signed-in user whose local id is the name's hashCode as a string; the
     * test rebuilds that id the same way to look the rows up afterwards.
     */
    static ScannerResultEntity task(String name, String date) {
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setLocal_id(String.valueOf(name.hashCode()));
        task.setName(name);
        task.setType(1);
        // The date sets the list order: later dates come first.
        task.setDate(date);
        task.setDeleted(false);
        task.setEditAble(true);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        return task;
    }

    @Test
    public void searchedTasksArePickedAndDeleted() throws Exception {
        ScannerLogin.signIn();
        task("差旅发票一", "2026-12-18 10:00:00");
        task("差旅发票二", "2026-12-19 10:00:00");
        ScannerResultEntity other = task("会议纪要", "2026-12-19 11:00:00");
        CloudScannerMainActivity home = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        home.searchEdit.setText("差旅");
        // The search filters as the text changes: 差旅发票二 (the later date) comes before 差旅发票一, and
        // 会议纪要 is left out.
        assertEquals("[差旅发票二, 差旅发票一]", CloudScannerMainActivityTest.names(home.adapter.getData()).toString());

        home.findViewById(ViewIds2.ivRightMore).performClick();
        home.popupWindow.getContentView().findViewById(ViewIds2.ll_scanner_multi_pop).performClick();
        ShadowActivity.IntentForResult multi = shadowOf(home).getNextStartedActivityForResult();
        // Multi-select is started for a result with request code 48.
        assertEquals(48, multi.requestCode);
        ScannerMultiChooseActivity screen = Robolectric.buildActivity(ScannerMultiChooseActivity.class, multi.intent).setup().get();
        // The right title view picks every task on the screen, which is the two search hits.
        screen.findViewById(ViewIds2.tvRight).performClick();
        screen.findViewById(ViewIds2.ll_scanner_del).performClick();
        CheckBoxDialog confirm = (CheckBoxDialog) ShadowDialog.getLatestDialog();
        // The prompt counts two tasks, which shows that only the search hits were picked.
        assertEquals("确认要删除这2条扫描任务吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        // The rows leave the shown list off the main thread: it is drawn again once they are gone.
        for (int i = 0; i < 1500 && !ScannerDbHelper.searchResultsByName("差旅").isEmpty(); i++) {
            // Polls the database up to 1500 times, 20 ms apart (about 30 s), until the search
            // finds nothing, then waits 200 ms more before waiting for the screen to finish.
            Thread.sleep(20);
        }
        Thread.sleep(200);
        ScannerLogin.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The rows still exist with the deleted flag set, which shows the delete marks them rather
        // than removing them.
        assertTrue(ScannerDbHelper.getResultByLocalId(String.valueOf("差旅发票一".hashCode())).getDeleted());
        assertTrue(ScannerDbHelper.getResultByLocalId(String.valueOf("差旅发票二".hashCode())).getDeleted());
        assertFalse(ScannerDbHelper.getResultByLocalId(other.getLocal_id()).getDeleted());
        assertEquals("[]", CloudScannerMainActivityTest.names(ScannerDbHelper.searchResultsByName("差旅")).toString());
    }
}
