/*
 * Builds a home-list task with a portrait page and an 80x40 wide page, opens its export menu from
 * the row's share button, and drives each export choice. The choices are the recorded PDF and its
 * save, the long image, page images to the chooser, e-mail through the local server, and the
 * in-app IM share shown when the host package name changes. task and exportMenu are shared with
 * ShareZipTest. The last test swaps ScanImageHelper.appContext, a static field, and puts the
 * application back when it ends.
 */
package cn.evledex.cloudscanner.homepage;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.inputmethod.EditorInfo;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.evledex.share.MoaShare;
import com.itextpdf.text.pdf.PdfReader;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BatchMenuDialog;
import unnamed.EmailSendDialog;
import unnamed.R;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export of a task from the home list's share button: PDF (A4, wide pages landscape) saved and recorded, long image, page images to the chooser, e-mail, MOA IM; WeChat and QQ are not installed. */
@RunWith(RobolectricTestRunner.class)
public class TaskExportTest {

    /** A task of the home list with a portrait and a wide page (as the camera leaves them). */
    static ScannerResultEntity task(String name) throws Exception {
        // Read and write storage are granted before any file is written or exported.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The helper from ScannerMultiChooseActivityTest makes the task row. The pages below are
        // stored under its local id.
        ScannerResultEntity task = ScannerMultiChooseActivityTest.task(name, "2026-12-19 10:00:00");
        // As the comment further down states, the unedited page is 40x60.
        BitmapBean portrait = ScannerLogin.page(task.getLocal_id(), task.getLocal_id() + "-1");
        BitmapBean wide = ScannerLogin.page(task.getLocal_id(), task.getLocal_id() + "-2");
        // The wide page's enhanced file is overwritten with an 80x40 JPEG, making it wider than
        // tall.
        try (FileOutputStream out = new FileOutputStream(wide.getEnhancePath())) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Index 1 puts the wide page second, which is why the second PDF page is checked for
        // landscape.
        wide.setIndex(1);
        // Both rows are given the signed-in user and type 1 before they are inserted.
        for (BitmapBean page : new BitmapBean[]{portrait, wide}) {
            page.setUser(CommonUtil.getLoginUserId());
            page.setType(1);
            ScannerDbHelper.daoSession.bitmapBeanDao.insert(page);
        }
        return task;
    }

    /** Opens the home list and taps the task's share button: the export menu. */
    static BatchMenuDialog exportMenu(String name) throws Exception {
        // The list fills after setup, so the wait holds until the task's name appears.
        CloudScannerMainActivity home = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        ScannerLogin.await(() -> CloudScannerMainActivityTest.names(home.adapter.getData()).contains(name));
        int row = CloudScannerMainActivityTest.names(home.adapter.getData()).indexOf(name);
        // A RecyclerView only creates view holders during layout. Without measure and layout, the
        // lookup by adapter position below finds no holder.
        home.recyclerView.measure(1080, 1920);
        home.recyclerView.layout(0, 0, 1080, 1920);
        // Tapping the row's share button shows the export menu, which is returned as the latest
        // dialog.
        home.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(ViewIds2.tv_share).performClick();
        return (BatchMenuDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The popup appears once the export file is ready, so it is polled for.
     */
    static SharePopup sharePopup() throws InterruptedException {
        ScannerLogin.await(() -> ShadowDialog.getLatestDialog() instanceof SharePopup);
        return (SharePopup) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pdfIsWrittenOnA4RecordedAndSaved() throws Exception {
        ScannerLogin.signIn();
        ScannerResultEntity task = task("报销单");
        exportMenu("报销单").findViewById(R.id.tv_menu_pdf).performClick();
        SharePopup popup = sharePopup();
        assertEquals(SharePopup.OperateType.PDF, popup.operateType);

        // With the first argument null, the records are looked up by the task's local id alone.
        List<PdfRecordEntity> records = ScannerDbHelper.getPdfRecords(null, task.getLocal_id());
        assertEquals(1, records.size());
        assertEquals("报销单", records.get(0).getPdf_show_name());
        PdfReader pdf = new PdfReader(records.get(0).getPdf_local_path());
        assertEquals(2, pdf.getNumberOfPages());
        // 595x842 points is A4 portrait, so the first page, which is taller than wide, stays
        // portrait.
        assertEquals("595.0x842.0", pdf.getPageSizeWithRotation(1).getWidth() + "x" + pdf.getPageSizeWithRotation(1).getHeight());
        // The 80x40 page gets the same sheet turned to 842x595, landscape.
        assertEquals("842.0x595.0", pdf.getPageSizeWithRotation(2).getWidth() + "x" + pdf.getPageSizeWithRotation(2).getHeight());

        // Saving shows a toast and copies the PDF into PDF_EXPORT_DIR under the task's name.
        popup.saveButton.performClick();
        assertTrue(ScannerLogin.toast(), ScannerLogin.toast().startsWith("成功导出"));
        assertTrue(new File(AppConstants.PDF_EXPORT_DIR, "报销单.pdf").isFile());
    }

    @Test
    public void longImageJoinsThePagesAndWeChatIsMissing() throws Exception {
        ScannerLogin.signIn();
        task("长图任务");
        exportMenu("长图任务").findViewById(R.id.tv_menu_long_image).performClick();
        SharePopup popup = sharePopup();
        assertEquals(SharePopup.OperateType.LONG_IMAGE, popup.operateType);
        // 40x60 and 80x40 joined at the narrower width: 40 wide, 60 + 20 high.
        String longImage = (String) ((unnamed.ShareHandler) popup.listener).files.get(0);
        assertTrue(longImage, longImage.endsWith("长图任务.jpg"));
        Bitmap joined = BitmapFactory.decodeFile(longImage);
        assertEquals("40x80", joined.getWidth() + "x" + joined.getHeight());

        // WeChat is not installed in the test environment, so the tap only shows the install
        // toast.
        popup.wechatButton.performClick();
        ScannerLogin.await(() -> "请先安装微信客户端".equals(ScannerLogin.toast()));
        assertEquals("请先安装微信客户端", ScannerLogin.toast());
    }

    @Test
    public void pageImagesGoToTheSystemChooserAndQqIsMissing() throws Exception {
        ScannerLogin.signIn();
        task("多图任务");
        BatchMenuDialog menu = exportMenu("多图任务");
        menu.findViewById(R.id.tv_menu_images).performClick();
        SharePopup popup = sharePopup();
        popup.moreButton.performClick();
        // peek leaves the Intent in place for the getNextStartedActivity call below.
        ScannerLogin.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Two pages are sent with ACTION_SEND_MULTIPLE, one stream each.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The menu is shown again so that a second choice can be made from it.
        menu.show();
        menu.findViewById(R.id.tv_menu_images).performClick();
        sharePopup().qqButton.performClick();
        ScannerLogin.await(() -> "请先安装QQ客户端".equals(ScannerLogin.toast()));
        assertEquals("请先安装QQ客户端", ScannerLogin.toast());
    }

    @Test
    public void emailSendsThePdfToTheTypedAddress() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        task("邮件任务");
        exportMenu("邮件任务").findViewById(R.id.tv_menu_email).performClick();
        EmailSendDialog dialog = (EmailSendDialog) ShadowDialog.getLatestDialog();
        // The typed address is committed by the IME done action before send is tapped.
        dialog.searchInput.setText("li@example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.sendButton.performClick();
        // The title changes to 完成 only after the server call has returned.
        ScannerLogin.await(() -> "完成".equals(dialog.sendTitleText.getText().toString()));

        assertEquals("完成", dialog.sendTitleText.getText().toString());
        assertEquals(2, ((ShareWithEmail.SharewithDto) dialog.shareAdapter.getData().get(0)).flag);
        // The server keeps each mail as JSON. The address, the attachment named after the task,
        // and the task name are checked as substrings of it.
        String mail = server.list("scanner.mails").get(0).toString();
        assertTrue(mail, mail.contains("\"email\":\"li@example.com\"") && mail.contains("\"attachment\":\"邮件任务.pdf\"")
                && mail.contains("\"taskName\":\"邮件任务\""));
    }

    @Test
    public void insideMoaThePdfGoesToTheIm() throws Exception {
        ScannerLogin.signIn();
        task("移动办公任务");
        BatchMenuDialog menu = exportMenu("移动办公任务");
        // The SDK hosted by the MOA app (its package name) offers the MOA IM instead of QQ.
        ScanImageHelper.appContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.mobile.moanew";
            }
        };
        menu.findViewById(R.id.tv_menu_pdf).performClick();
        SharePopup popup = sharePopup();
        // With that package name, the QQ button is hidden.
        assertEquals(android.view.View.GONE, popup.qqButton.getVisibility());
        popup.moaInsideImButton.performClick();
        // The PDF reaches the IM bridge asynchronously, so the test waits for its sent-file list
        // to fill.
        ScannerLogin.await(() -> !MoaShare.getInstance().getSdkToMoa().sentFiles.isEmpty());
        assertEquals(1, MoaShare.getInstance().getSdkToMoa().sentFiles.size());
        assertTrue(MoaShare.getInstance().getSdkToMoa().sentFiles.get(0).endsWith("移动办公任务.pdf"));
        // appContext is static, so it is set back to the application for any later test in this
        // process.
        ScanImageHelper.appContext = RuntimeEnvironment.getApplication();
    }
}
