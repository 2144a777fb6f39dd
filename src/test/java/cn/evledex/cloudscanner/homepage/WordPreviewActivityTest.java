package cn.evledex.cloudscanner.homepage;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OCR of a task's pages from its preview: the server stand-in reads them with tesseract, merges the Word files and makes the PDF the Word preview shows; its text is copied and it is shared as PDF. */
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

    @Test
    public void taskPagesAreRecognisedIntoWordAndPdfPreview() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setLocal_id("1734600000021");
        task.setName("合同");
        task.setType(1);
        task.setEditAble(true);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        String[] words = {"HELLO WORLD", "GOOD MORNING"};
        for (int i = 0; i < words.length; i++) {
            BitmapBean page = ScannerLogin.page("1734600000021", "w" + i);
            page.setEnhancePath(printed("w" + i + ".jpg", words[i]));
            page.setIndex(i);
            page.setUser(CommonUtil.getLoginUserId());
            ScannerDbHelper.saveBitmap(page);
        }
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
}
