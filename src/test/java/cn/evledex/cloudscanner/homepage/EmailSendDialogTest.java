/*
 * Checks the e-mail dialog reached from a task's export menu. TaskExportTest creates the task and
 * opens the menu, and the dialog is taken from Robolectric's latest-dialog shadow. Addresses are
 * entered through the search input's DONE editor action. One test checks the toasts and tip dialog
 * for refused input and that the server's mail list stays empty. The other makes the send endpoint
 * fail and counts calls to show that a retry reaches the server.
 */
package cn.evledex.cloudscanner.homepage;

import android.view.inputmethod.EditorInfo;

import cn.evledex.cloudscanner.ScannerLogin;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EmailSendDialog;
import unnamed.R;
import unnamed.TipDialog;

import static org.junit.Assert.assertEquals;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;

/** The mail dialog's rules: no recipient, a malformed address and a repeated one are refused, and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class EmailSendDialogTest {

    @Test
    public void missingMalformedAndRepeatedAddressesAreRefused() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        TaskExportTest.task("规则任务");
        TaskExportTest.exportMenu("规则任务").findViewById(R.id.tv_menu_email).performClick();
        EmailSendDialog dialog = (EmailSendDialog) ShadowDialog.getLatestDialog();

        // With no recipient added, sending is refused with a toast before any request is made.
        dialog.sendButton.performClick();
        assertEquals("请先添加邮箱地址", ShadowToast.getTextOfLatestToast());

        // An address without "@" opens a tip dialog that names it, and nothing is added to the
        // recipient list.
        dialog.searchInput.setText("lisi.example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("lisi.example.com的邮件地址不符合规则", ((TipDialog) ShadowDialog.getLatestDialog()).message.toString());
        assertEquals(0, dialog.shareAdapter.getData().size());

        // The same valid address is entered twice: the first is added and the second is refused
        // with a toast, leaving one entry.
        dialog.searchInput.setText("lisi@example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.searchInput.setText("lisi@example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("该邮箱已被添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dialog.shareAdapter.getData().size());
        assertTrue(server.list("scanner.mails").isEmpty());
    }

    @Test
    public void aSendThatFailsCanBeSentAgain() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        AtomicInteger sends = new AtomicInteger();
        // Each call to this path is counted and answered with a 500 and an empty body.
        server.route("/cloud-scanner/share/email", call -> {
            sends.incrementAndGet();
            return new LocalServer.Reply(500, "text/plain", new byte[0]);
        });
        TaskExportTest.task("重发任务");
        TaskExportTest.exportMenu("重发任务").findViewById(R.id.tv_menu_email).performClick();
        EmailSendDialog dialog = (EmailSendDialog) ShadowDialog.getLatestDialog();
        dialog.searchInput.setText("li@example.com");
        dialog.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.sendButton.performClick();
        // The title reads "发送失败" only after the failed reply is handled, so the test waits for it.
        ScannerLogin.await(() -> "发送失败".equals(dialog.sendTitleText.getText().toString()));

        // After a failure the button is enabled again, and a second click makes a second request,
        // so the count reaches 2.
        assertTrue(dialog.sendButton.isEnabled());
        dialog.sendButton.performClick();
        ScannerLogin.await(() -> sends.get() == 2);
        assertEquals(2, sends.get());
    }
}
