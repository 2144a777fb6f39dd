/*
 * Robolectric tests of ScannerDbHelper, which is used through static methods and its daoSession.
 * One test stores a task and two pages, reads the pages back sorted, renames the task and deletes
 * both. The other stores a PDF record and checks that removing a task's PDF records returns them
 * and empties the table. CommonUtil.setUserId comes first in each test, because pages are stamped
 * with CommonUtil.getLoginUserId() when built.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The scanner's local store: a task with two pages saved, read back in order, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScannerDbHelperTest {

    /**
     * Builds one page with the given order index and picture id for the current login user; the
     * local id is derived from picId, so 22 gives local-22.
     */
    private static BitmapBean page(String taskId, int index, long picId) {
        BitmapBean bean = new BitmapBean();
        bean.setUser(CommonUtil.getLoginUserId());
        bean.setTaskId(taskId);
        bean.setIndex(index);
        bean.setPicId(picId);
        bean.setLocalId("local-" + picId);
        return bean;
    }

    @Test
    public void taskWithTwoPagesIsReadInOrderRenamedAndDeleted() {
        CommonUtil.setUserId("user-1");
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser("user-1");
        task.setTask_id("task-1");
        task.setLocal_id("local-task-1");
        task.setName("合同");
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        // Saved out of order, index 2 first, so the read below proves sorting by index rather than
        // by insertion order.
        ScannerDbHelper.saveBitmaps(new ArrayList<>(Arrays.asList(page("task-1", 2, 22), page("task-1", 1, 11))));

        List<BitmapBean> pages = ScannerDbHelper.getSortedBitmapsByTaskId("task-1");
        assertEquals(2, pages.size());
        assertEquals(11, pages.get(0).getPicId());
        assertEquals(22, pages.get(1).getPicId());

        ScannerResultEntity stored = ScannerDbHelper.getResultByTaskId("task-1");
        stored.setName("合同二");
        ScannerDbHelper.updateResult(stored, false);
        // Reading the task again after updateResult shows that the new name was written to the
        // store, not just to the object.
        assertEquals("合同二", ScannerDbHelper.getResultByTaskId("task-1").getName());

        ScannerDbHelper.deleteBitmapsByTaskId("task-1");
        ScannerDbHelper.deleteResultByTaskId("task-1");
        // After deletion both lookups give null, not an empty list or a blank entity.
        assertNull(ScannerDbHelper.getSortedBitmapsByTaskId("task-1"));
        assertNull(ScannerDbHelper.getResultByTaskId("task-1"));
    }

    @Test
    public void removingATasksPdfArchivesHandsBackTheRecordsItDeleted() {
        CommonUtil.setUserId("user-1");
        ScannerResultEntity task = new ScannerResultEntity();
        // This task is never inserted; removePdfRecords has only the fields set on this object to
        // find the records.
        task.setTask_id("task-2");
        task.setLocal_id("local-task-2");
        PdfRecordEntity pdf = new PdfRecordEntity();
        pdf.setUser_id("user-1");
        pdf.setTask_id("task-2");
        pdf.setPdf_local_path("/sdcard/合同.pdf");
        ScannerDbHelper.daoSession.pdfRecordEntityDao.insert(pdf);

        // The callers delete the files of the records handed back.
        List<PdfRecordEntity> removed = ScannerDbHelper.removePdfRecords(task);
        assertEquals(1, removed.size());
        assertEquals("/sdcard/合同.pdf", removed.get(0).getPdf_local_path());
        // The table is empty afterwards, so the record was deleted as well as returned.
        assertEquals(0, ScannerDbHelper.daoSession.pdfRecordEntityDao.count());
    }
}
