/*
 * Opens the single-page preview for a text-recognition task, whose text tab reads the page. It
 * waits for that record and its generated PDF, then copies the text to the clipboard through the
 * operation bar. It runs the region screen for a result and feeds that result back to the preview.
 * The region's record must then replace the page item's record and the stored row. The page image
 * is a picture printed with known text, so its recognised text can be checked.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.base.BaseActivity;
import app.base.SingleWordPreviewFragment;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.CheckBoxDialog;
import unnamed.PagePreviewAdapter;
import unnamed.ScannerDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text tab of a page: the page is read by document OCR into Word and PDF; a region of it is read again from the region screen and replaces the page's text. */
@RunWith(RobolectricTestRunner.class)
public class SingleWordPreviewTest {

    @Test
    public void pageTextIsRecognisedAndARegionReadAgain() throws Exception {
        ScannerLogin.signIn();
        // All the storage permissions the base screen asks for are granted to the application, so
        // no prompt holds up the reading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setLocal_id("1734600000031");
        task.setName("文字识别");
        // Type 6 is set on the stored task and also passed as the taskType extra. It is the value
        // that opens the screen on the text tab.
        task.setType(6);
        task.setEditAble(true);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        BitmapBean page = ScannerLogin.page("1734600000031", "t0");
        // The enhanced path points at a picture with HELLO WORLD printed on it, so the recognised
        // text can be checked.
        page.setEnhancePath(WordPreviewActivityTest.printed("t0.jpg", "HELLO WORLD"));
        ArrayList<BitmapBean> pages = new ArrayList<>();
        pages.add(page);
        Intent intent = new Intent().putExtra("photoList", pages).putExtra("isEditAble", true).putExtra("position", 0).putExtra("taskType", 6);
        SinglePreviewActivity preview = Robolectric.buildActivity(SinglePreviewActivity.class, intent).setup().get();
        // A text-recognition task opens on the 文字 tab, which reads the page.
        assertEquals(1, preview.tabLayout.getSelectedTabPosition());
        // fragments index 1 is the text tab's fragment.
        SingleWordPreviewFragment text = (SingleWordPreviewFragment) preview.fragments.get(1);
        // The first word item belongs to the only page.
        PagePreviewAdapter.PageItem item = text.presenter.wordItems.get(0);
        // Reading finishes off the main thread. The wait holds until the record exists and its PDF
        // has been written.
        ScannerLogin.await(() -> item.originalRecord != null && item.originalRecord.getPdfLocalPath() != null);
        assertEquals(0, item.originalRecord.getOcrType());
        assertTrue(item.originalRecord.getWordTotal() > 0);
        // The text of the PDF's first page must contain the printed word.
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(item.originalRecord.getPdfLocalPath()), 1).contains("HELLO"));

        // 复制文本: the server turns the page's Word file into text for the clipboard.
        text.operationBar.getChildAt(3).performClick();
        // The clipboard is polled, because the text arrives only after the server has converted
        // the Word file.
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        ScannerLogin.await(() -> clipboard.hasPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("HELLO"));

        // 区域识别: the region screen reads the chosen region after the confirmation.
        text.operationBar.getChildAt(2).performClick();
        // The region screen is started for a result, so the Intent is taken with
        // getNextStartedActivityForResult and kept to feed the result back.
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(OCRSingleCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        OCRSingleCropActivity region = Robolectric.buildActivity(OCRSingleCropActivity.class, crop.intent).setup().get();
        // Confirm opens a checkbox dialog, and only its confirm button starts the reading.
        region.findViewById(unnamed.ViewIds2.confirm).performClick();
        ((CheckBoxDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // The screen finishes when reading is done, so the result code and Intent can be read
        // after this wait.
        ScannerLogin.await(region::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        Intent result = shadowOf(region).getResultIntent();
        WordRecordEntity read = (WordRecordEntity) result.getSerializableExtra("data");
        // A region read stores its crop rectangle in the record it returns.
        assertNotNull(read.getWordCropRect());

        // Back on the text tab, the region's text replaces the page's.
        shadowOf(preview).receiveResult(crop.intent, Activity.RESULT_OK, result);
        // The page item now holds the region's record, matched by its word local id.
        assertEquals(read.getWordLocalId(), item.originalRecord.getWordLocalId());
        // The stored word record for page t0 now carries the region's crop rectangle.
        assertEquals(read.getWordCropRect(), ScannerDbHelper.getWordRecords("t0", 0).get(0).getWordCropRect());
    }
}
