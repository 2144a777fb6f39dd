/*
 * Tests e-mail export from the import detail screen. A finished record is served and the screen
 * opened; the mail entry of the export menu brings up the export dialog, and typing a name in its
 * search field fills a result list. The first result is selected and the send button clicked, and
 * the server's mail list and the latest toast then show that the mail went out with the record id
 * and the contact's address. views walks the dialog's view tree to find the field, the list and
 * the button without resource ids.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionMenuDialog;
import unnamed.ExportDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E-mail export of a transcript: a contact found in the address book is chosen and the transcript is shared with them. */
@RunWith(RobolectricTestRunner.class)
public class ImportAudioEmailExportTest {

    /**
     * Depth-first collection into found, parent before children, of every view that is an instance
     * of type. A RecyclerView's children are not entered, so rows inside a list never appear among
     * the results.
     */
    static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup && !(root instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void transcriptIsMailedToAFoundContact() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        JsonObject contact = new JsonObject();
        contact.addProperty("userName", "王芳");
        contact.addProperty("email", "wangfang@example.com");
        contact.addProperty("smapUid", "u-9");
        server.<JsonObject>list("asr.users").add(contact);
        JsonObject held = new JsonObject();
        held.addProperty("id", "m1");
        held.addProperty("voiceName", "周例会");
        held.addProperty("voiceStatus", 1);
        held.addProperty("longUpdateTime", System.currentTimeMillis());
        JsonArray words = new JsonArray();
        JsonObject word = new JsonObject();
        word.addProperty("content", "预算已批准");
        word.addProperty("bg", 0);
        word.addProperty("ed", 1500);
        word.addProperty("wp", "n");
        words.add(word);
        held.add("resultDtoList", words);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("m1", held);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("m1");
        record.setVoiceName("周例会");
        record.setVoiceStatus(1);
        record.setVoiceFilePath(ImportAudioDetailActivityTest.speech("budget", "m1.wav").getPath());
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.AstRouter.openImportAudioDetail(caller, record, 0, false);
        ImportAudioDetailActivity activity = Robolectric.buildActivity(ImportAudioDetailActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 250 && activity.adapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        activity.exportText();
        ((ActionMenuDialog) ShadowDialog.getLatestDialog()).menuItemClickListener.onMenuItemClick(new IconItem(267, "邮件导出"));
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The first EditText in the tree is taken as the search field and given the contact's
        // name.
        views(root, EditText.class, new ArrayList<>()).get(0).setText("王芳");
        RecyclerView found = views(root, RecyclerView.class, new ArrayList<>()).get(0);
        // The dialog's views get no real layout here, so the list is measured at 1080x1920 and
        // laid out at 1080x600 by hand each round, until the adapter has items and a child row
        // exists to click.
        for (int i = 0; i < 250 && (found.getAdapter().getItemCount() == 0 || found.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            found.measure(1080, 1920);
            found.layout(0, 0, 1080, 600);
            Thread.sleep(20);
        }
        found.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Every TextView reading 发送 must be shown with a non-zero height, and is clicked.
        for (TextView text : views(root, TextView.class, new ArrayList<>())) {
            if ("发送".contentEquals(text.getText())) {
                // on this small screen (Robolectric's 320x470 dp) too
                assertTrue(text.isShown() && text.getHeight() > 0);
                text.performClick();
            }
        }
        // Waits for the mail to reach the server, then idles once more so the toast asserted below
        // has been posted.
        for (int i = 0; i < 250 && server.list("asr.mails").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        JsonObject mail = server.<JsonObject>list("asr.mails").get(0);
        assertEquals("m1", mail.get("sourceDataId").getAsString());
        // details is matched as text, so the address only has to appear somewhere inside it.
        assertTrue(mail.toString(), mail.get("details").toString().contains("wangfang@example.com"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }
}
