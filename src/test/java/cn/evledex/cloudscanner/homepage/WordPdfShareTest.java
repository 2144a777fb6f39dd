/*
 * Checks that sharing a recognised-text result as PDF from the Word preview opens the share popup
 * in PDF mode and stores one PDF record for the task. The test builds a task and renders its first
 * enhanced page into a cached PDF. It wraps that PDF and a Word path in a WordRecordEntity, starts
 * the preview through start2 from the home activity, and walks the share path: operation bar,
 * format chooser, PDF entry. The assertions then read the popup's mode, the task's PDF records and
 * the file handed to the share listener.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FormatChooserDialog;
import unnamed.R;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recognised text's share menu (format chooser): its PDF is shared and kept as a PDF record of the task. */
@RunWith(RobolectricTestRunner.class)
public class WordPdfShareTest {

    @Test
    public void recognisedPdfIsSharedAndRecorded() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = TaskExportTest.task("识别文档");
        ArrayList<BitmapBean> pages = ScannerDbHelper.getSortedBitmapsByTaskId(task.getLocal_id());
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocr.pdf");
        // Only the first page's enhanced image is rendered, which gives the record a real PDF file
        // at the path set just below.
        ScanImageHelper.imagesToPdf(Collections.singletonList(pages.get(0).getEnhancePath()), pdf.getAbsolutePath());
        WordRecordEntity word = new WordRecordEntity();
        word.setTaskId(task.getLocal_id());
        word.setOcrType(1);
        word.setWordTotal(12);
        word.setWordLocalPath(ScannerLogin.picture("ocr.docx"));
        word.setPdfLocalPath(pdf.getAbsolutePath());

        // Started as the task's OCR result opens it.
        CloudScannerMainActivity home = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        // start2 only records the start on the home activity's shadow, so the Intent is taken from
        // there and used to build the preview; its extras are exactly what start2 put in.
        WordPreviewActivity.start2(home, word, false, "文字识别_识别文档", pages);
        Intent start = shadowOf(home).getNextStartedActivity();
        WordPreviewActivity preview = Robolectric.buildActivity(WordPreviewActivity.class, start).setup().get();
        PdfRecordListActivityTest.tap(preview.operationBar, OperationBarView.OperationEnum.SHARE);
        FormatChooserDialog formats = (FormatChooserDialog) ShadowDialog.getLatestDialog();
        formats.findViewById(R.id.tv_format_pdf).performClick();

        // Choosing PDF leaves the share popup as the latest dialog. The record query passes null
        // and the task id and expects exactly one record. That record's show name must equal the
        // name given to start2, its path must be an existing file, and the same path must be the
        // first file held by the popup's ShareHandler.
        SharePopup popup = (SharePopup) ShadowDialog.getLatestDialog();
        assertEquals(SharePopup.OperateType.PDF, popup.operateType);
        List<PdfRecordEntity> records = ScannerDbHelper.getPdfRecords(null, task.getLocal_id());
        assertEquals(1, records.size());
        assertEquals("文字识别_识别文档", records.get(0).getPdf_show_name());
        assertTrue(new File(records.get(0).getPdf_local_path()).isFile());
        assertEquals(records.get(0).getPdf_local_path(), ((unnamed.ShareHandler) popup.listener).files.get(0));
    }
}
