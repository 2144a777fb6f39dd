/*
 * Covers the PDF record list and preview. exported runs ScanImageHelper.uploadEnhancedImages on a
 * task from TaskExportTest and returns the record it stores. recordList opens the list from the
 * home overflow and waits for the expected number of rows. The helpers chain in order: signIn
 * clears old records, exported creates them, then recordList shows them and layOut makes them
 * clickable. OperationBarView actions are triggered by tap, and each test checks both the database
 * rows and the files on disk.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BatchMenuDialog;
import unnamed.CheckBoxDialog;
import unnamed.EmailSendDialog;
import unnamed.R;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PDF records from the home list's overflow and from the open task: a record previewed, renamed and deleted; picked records saved and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PdfRecordListActivityTest {

    /** Signs in; the records of an earlier test of this process (one database) are gone. */
    static LocalServer signIn() throws Exception {
        // Records are deleted after signing in, through the same DAO session the later lookups
        // read, so counts start at zero.
        LocalServer server = ScannerLogin.signIn();
        ScannerDbHelper.daoSession.pdfRecordEntityDao.deleteAll();
        return server;
    }

    /** Exports the task's pages as a PDF, as the export menu does: the record it leaves. */
    static PdfRecordEntity exported(String name) throws Exception {
        ScannerResultEntity task = TaskExportTest.task(name);
        // The one-element array lets the callback set a flag that the await condition reads.
        boolean[] done = new boolean[1];
        ScanImageHelper.uploadEnhancedImages(task, name, ScannerDbHelper.getSortedBitmapsByTaskId(task.getLocal_id()), paths -> done[0] = true);
        ScannerLogin.await(() -> done[0]);
        // Takes the first record for this task's local id; each task here is exported once before
        // it is read.
        return ScannerDbHelper.getPdfRecords(null, task.getLocal_id()).get(0);
    }

    /** The home list's overflow item "PDF记录": the record list with every record. */
    static PdfRecordListActivity recordList(int count) throws Exception {
        CloudScannerMainActivity home = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        // Opens the overflow on a fresh home screen and taps its second item.
        home.findViewById(ViewIds2.ivRightMore).performClick();
        home.popupWindow.getContentView().findViewById(ViewIds2.btn_pop_two).performClick();
        // Robolectric only records the started intent, so the record list is built from it by
        // hand.
        PdfRecordListActivity list = Robolectric.buildActivity(PdfRecordListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ScannerLogin.await(() -> list.adapter.getItemCount() == count);
        // After the rows load, a layout pass gives the RecyclerView child views that can be
        // clicked.
        layOut(list);
        return list;
    }

    static void layOut(PdfRecordListActivity list) {
        // Lays out at 1080 by 1920; without this pass getChildAt would return null.
        list.recyclerView.measure(1080, 1920);
        list.recyclerView.layout(0, 0, 1080, 1920);
    }

    static void tap(OperationBarView bar, OperationBarView.OperationEnum operation) {
        // Clicks the bar's child at the index of each item with the given operation, assuming
        // items and child views share order; if no item matches, nothing is clicked.
        for (int i = 0; i < bar.items.size(); i++) {
            if (bar.items.get(i).operation == operation) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void recordIsPreviewedRenamedAndDeleted() throws Exception {
        signIn();
        PdfRecordEntity record = exported("合同");
        // The exported path is kept to show that renaming moves the file rather than leaving the
        // old one.
        String exportedPath = record.getPdf_local_path();
        PdfRecordListActivity list = recordList(1);
        list.recyclerView.getChildAt(0).performClick();
        PdfPreviewActivity preview = Robolectric.buildActivity(PdfPreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("合同", preview.titleView.getText().toString());
        // The task from TaskExportTest has two pages, so the exported PDF has two.
        assertEquals(2, preview.pdfView.getPageCount());

        // Tapping the title opens the rename popup, whose tv_rename item applies the edited text.
        preview.titleView.performClick();
        preview.renameEdit.setText("合同终稿");
        preview.renamePopup.getContentView().findViewById(ViewIds2.tv_rename).performClick();
        // Renaming finishes off the main thread; the stored path ending in the new name is the
        // signal to go on.
        ScannerLogin.await(() -> ScannerDbHelper.getPdfRecordById(record.getId()).getPdf_local_path().endsWith("合同终稿.pdf"));
        PdfRecordEntity renamed = ScannerDbHelper.getPdfRecordById(record.getId());
        assertEquals("合同终稿", renamed.getPdf_show_name());
        assertTrue(new File(renamed.getPdf_local_path()).isFile());
        assertFalse(new File(exportedPath).exists());

        // Deleting from the preview asks to confirm one record; confirming finishes the preview
        // and removes both the row and the renamed file.
        tap(preview.operationBar, OperationBarView.OperationEnum.DELETE);
        CheckBoxDialog confirm = (CheckBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除1条记录吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        ScannerLogin.await(preview::isFinishing);
        assertTrue(preview.isFinishing());
        assertEquals(0, ScannerDbHelper.getPdfRecords(null, null).size());
        assertFalse(new File(renamed.getPdf_local_path()).exists());
    }

    @Test
    public void pickedRecordsAreSavedAndDeleted() throws Exception {
        signIn();
        PdfRecordEntity first = exported("发票一");
        PdfRecordEntity second = exported("发票二");
        PdfRecordListActivity list = recordList(2);
        // The right title view switches the list into picking mode, which redraws the rows, so
        // they are laid out again before being clicked.
        list.rightConfirmView.performClick();
        layOut(list);
        list.recyclerView.getChildAt(0).performClick();
        list.recyclerView.getChildAt(1).performClick();
        assertEquals("已选2项", list.selectedCountView.getText().toString());

        // Share, then save, copies each picked record into the export directory under its show
        // name.
        tap(list.operationBar, OperationBarView.OperationEnum.SHARE);
        ((SharePopup) ShadowDialog.getLatestDialog()).saveButton.performClick();
        assertEquals("成功导出！\n 文件保存在: " + AppConstants.PDF_EXPORT_DIR, ScannerLogin.toast());
        assertTrue(new File(AppConstants.PDF_EXPORT_DIR, "发票一.pdf").isFile() && new File(AppConstants.PDF_EXPORT_DIR, "发票二.pdf").isFile());

        tap(list.operationBar, OperationBarView.OperationEnum.DELETE);
        CheckBoxDialog confirm = (CheckBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除这2条记录吗？", confirm.titleView.getText().toString());
        confirm.confirmButton.performClick();
        // The adapter's records empty out asynchronously; then the empty layout shows and both
        // files are gone.
        ScannerLogin.await(() -> list.records.isEmpty());
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        List<PdfRecordEntity> left = ScannerDbHelper.getPdfRecords(null, null);
        assertEquals(0, left.size());
        assertFalse(new File(first.getPdf_local_path()).exists() || new File(second.getPdf_local_path()).exists());
    }

    @Test
    public void aPickedRecordIsMailedAsACopyAndReExportKeepsOneRecord() throws Exception {
        LocalServer server = signIn();
        PdfRecordEntity record = exported("函件");
        // The same pages exported again refresh their record.
        boolean[] again = new boolean[1];
        // Exports the same task's pages again under the same name.
        ScanImageHelper.uploadEnhancedImages(ScannerDbHelper.getResultByLocalId(record.getLocal_id()), "函件",
                ScannerDbHelper.getSortedBitmapsByTaskId(record.getLocal_id()), paths -> again[0] = true);
        ScannerLogin.await(() -> again[0]);
        // The second export updates the existing record instead of adding one.
        assertEquals(1, ScannerDbHelper.getPdfRecords(null, null).size());

        PdfRecordListActivity list = recordList(1);
        list.rightConfirmView.performClick();
        layOut(list);
        list.recyclerView.getChildAt(0).performClick();
        // E-mailing a picked record opens the send dialog; the mail's attachment is named after
        // the record's file, and the local file is still there afterwards.
        tap(list.operationBar, OperationBarView.OperationEnum.EMAIL);
        EmailSendDialog dialog = (EmailSendDialog) ShadowDialog.getLatestDialog();
        dialog.searchInput.setText("zhao@example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.sendButton.performClick();
        // "完成" in the dialog title means the send was accepted.
        ScannerLogin.await(() -> "完成".equals(dialog.sendTitleText.getText().toString()));

        assertTrue(server.list("scanner.mails").get(0).toString().contains("\"attachment\":\"函件.pdf\""));
        assertTrue(new File(record.getPdf_local_path()).isFile());
    }

    @Test
    public void theOpenTasksExportIsListedUnderItsPdfRecords() throws Exception {
        signIn();
        ScannerResultEntity task = TaskExportTest.task("差旅报告");
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class,
                new Intent().putExtra("entity", task)).setup().get();
        // The page list: the add tile and the two pages.
        ScannerLogin.await(() -> preview.photos != null && preview.photos.size() == 3);
        tap(preview.operationBar, OperationBarView.OperationEnum.SHARE);
        ((BatchMenuDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_menu_pdf).performClick();
        ScannerLogin.await(() -> ShadowDialog.getLatestDialog() instanceof SharePopup);
        assertEquals(SharePopup.OperateType.PDF, ((SharePopup) ShadowDialog.getLatestDialog()).operateType);

        // The bar takes taps 600 ms apart.
        Thread.sleep(700);
        // The bar's PDF item opens this task's record list, whose title and only record both carry
        // the task's name.
        tap(preview.operationBar, OperationBarView.OperationEnum.PDF);
        PdfRecordListActivity list = Robolectric.buildActivity(PdfRecordListActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        ScannerLogin.await(() -> list.adapter.getItemCount() == 1);
        assertEquals("差旅报告", list.titleView.getText().toString());
        assertEquals("差旅报告", list.records.get(0).getPdf_show_name());
    }
}
