package cn.evledex.cloudscanner.homepage;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;


import unnamed.FormatChooserDialog;
import unnamed.R;
import unnamed.ScannerDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OCR of a task's pages from its preview: the server stand-in reads them with tesseract, merges the Word files and makes the PDF the Word preview shows; its text is copied and it is shared as PDF. A blank page, and a cached layout result with the switch to plain text. */
@RunWith(RobolectricTestRunner.class)
public class WordPreviewActivityTest {

    /** A JPEG of printed words, as the camera leaves a page. */
    public static String printed(String name, String words) throws Exception {
        BufferedImage image = new BufferedImage(900, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 900, 160);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString(words, 30, 110);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** A saved task of the scanner with one page per text, the pages showing the text. */
    static ScannerResultEntity task(String localId, String... words) throws Exception {
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setLocal_id(localId);
        task.setName("合同");
        task.setType(1);
        task.setEditAble(true);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        for (int i = 0; i < words.length; i++) {
            BitmapBean page = ScannerLogin.page(localId, localId + "-" + i);
            page.setEnhancePath(words[i].isEmpty() ? page.getEnhancePath() : printed(localId + "-" + i + ".jpg", words[i]));
            page.setIndex(i);
            page.setUser(CommonUtil.getLoginUserId());
            ScannerDbHelper.saveBitmap(page);
        }
        return task;
    }

    /** Clicks 文字识别 on the task's preview and returns the Intent of the Word preview it opens. */
    static Intent recognise(ScannerResultEntity task) throws Exception {
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class, new Intent().putExtra("entity", task)).setup().get();
        preview.operationBar.getChildAt(1).performClick();
        ScannerLogin.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        return shadowOf(preview).getNextStartedActivity();
    }

    @Test
    public void taskPagesAreRecognisedIntoWordAndPdfPreview() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = task("1734600000021", "HELLO WORLD", "GOOD MORNING");
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class, new Intent().putExtra("entity", task)).setup().get();
        // 文字识别 on the bottom bar: both pages are read, merged and turned into a PDF.
        preview.operationBar.getChildAt(1).performClick();
        ScannerLogin.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent started = shadowOf(preview).getNextStartedActivity();
        assertEquals(WordPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("文字识别_合同", started.getStringExtra("exportFileName"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        WordPreviewActivity word = Robolectric.buildActivity(WordPreviewActivity.class, started).setup().get();
        WordRecordEntity record = word.previewBean.getCurrentEntity();
        String pdfText = PdfTextExtractor.getTextFromPage(new PdfReader(record.getPdfLocalPath()), 1);
        assertTrue(pdfText, pdfText.contains("HELLO") && pdfText.contains("MORNING"));
        assertEquals(1, word.pdfView.getPageCount());
        assertEquals("1/1", word.pageText.getText().toString());

        // 复制文本: the server turns the Word file into text, which goes to the clipboard.
        word.operationBar.getChildAt(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) word.getSystemService(Context.CLIPBOARD_SERVICE);
        ScannerLogin.await(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("HELLO WORLD") && copied.contains("MORNING"));

        // 导出分享 as PDF: kept as a PDF record of the task and offered to share.
        word.operationBar.getChildAt(0).performClick();
        FormatChooserDialog chooser = (FormatChooserDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_format_pdf).performClick();
        assertEquals(1, ScannerDbHelper.getPdfRecords(null, "1734600000021").size());
        assertEquals(SharePopup.OperateType.PDF, word.sharePopup.operateType);
    }

    @Test
    public void aBlankPageOpensThePreviewAsNotRecognised() throws Exception {
        ScannerLogin.signIn();
        WordPreviewActivity word = Robolectric.buildActivity(WordPreviewActivity.class, recognise(task("1734600000022", ""))).setup().get();
        // No words on the only page: the preview says so and offers neither share nor copy.
        assertEquals("未识别到文字", ScannerLogin.toast());
        assertEquals(View.VISIBLE, word.ocrFailLayout.getVisibility());
        assertFalse(word.operationItems.get(0).enabled);
        assertFalse(word.operationItems.get(2).enabled);
    }

    @Test
    public void aPagesLayoutResultIsReusedAndThePlainTextMadeOnTheSwitch() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = task("1734600000023", "HELLO WORLD");
        WordRecordEntity layout = new WordRecordEntity();
        layout.setSelImageId("1734600000023-0");
        layout.setTaskId("1734600000023");
        layout.setUserId(CommonUtil.getLoginUserId());
        layout.setOcrType(0);
        layout.setWordTotal(10);
        layout.setRequest(true);
        layout.setWordLocalPath(ScannerLogin.picture("layout.docx"));
        layout.setPdfLocalPath(ScannerLogin.picture("layout.pdf"));
        ScannerDbHelper.saveWord(layout);
        // The page's 保留版式 result (from its text tab) is opened as it is, not read again.
        Intent started = recognise(task);
        assertFalse(started.getBooleanExtra("isNewCovert", true));
        WordPreviewActivity word = Robolectric.buildActivity(WordPreviewActivity.class, started).setup().get();
        assertEquals(0, word.previewBean.getCurrentType());

        // The switch reads the page as plain text into a Word file and PDF of its own.
        word.operationBar.getChildAt(1).performClick();
        ScannerLogin.await(() -> word.previewBean.getNormalEntity() != null);
        assertEquals(1, word.previewBean.getCurrentType());
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(word.previewBean.getNormalEntity().getPdfLocalPath()), 1).contains("HELLO"));
        assertEquals("保留版式", word.operationItems.get(1).text);
        word.operationBar.getChildAt(1).performClick();
        assertEquals(0, word.previewBean.getCurrentType());
    }
}
