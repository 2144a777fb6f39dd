/*
 * Drives the history list's per-record export menu end to end under Robolectric, against a
 * LocalServer. Each test seeds the server's live-record store with one record, opens the list
 * through its Companion starter, taps the row's export button and picks menu entries by the title
 * they show. Results are checked where they land: the clipboard, the chooser intent the
 * application starts, the Word file's document.xml, and the server's event and mail lists. start
 * must run before openListWith, which fills the server's store, and openListWith must run before
 * openMenu, which reads the list it sets.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.IconItem;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionMenuDialog;
import unnamed.CloudAuthManagerTest;
import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The export menu of a record in the history list: copy, TXT and Word to the share sheet, e-mail; each reported as "6". */
@RunWith(RobolectricTestRunner.class)
public class ExportMenuTest {
    /**
     * The application Robolectric builds for each test; its shadow is where permissions are
     * granted and where shared finds started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VoiceListActivity list;
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // A fresh server for each test, then sign-in against it; the storage permissions are
        // granted first so the export paths that write files find them granted.
        server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the row's export button and returns the menu it opens. */
    private ActionMenuDialog openMenu() throws Exception {
        Thread.sleep(1100); // the list ignores a second tap within a second
        // Row 0 is the only row, since openListWith leaves one record. The wait polls until the
        // newest dialog is a showing ActionMenuDialog, because the menu may appear after the click
        // returns.
        VoiceListActivityTest.row(list.findViewById(IdRes.rvList), 0).findViewById(com.evledex.asrsdk.R.id.tv_import).performClick();
        CloudAuthManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof ActionMenuDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ActionMenuDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the menu rows from the first, compares each row's name text with title and clicks that
     * row's button. The loop stops only on a match, so title must be one of the entries the menu
     * shows.
     */
    private static void pick(ActionMenuDialog menu, String title) {
        RecyclerView items = menu.findViewById(IdRes.recycler_view);
        for (int i = 0; ; i++) {
            View row = VoiceListActivityTest.row(items, i);
            if (((TextView) row.findViewById(IdRes.tv_name)).getText().toString().equals(title)) {
                row.findViewById(IdRes.bt_item).performClick();
                return;
            }
        }
    }

    /** Opens the history list holding this live record alone. */
    private void openListWith(JsonObject record) throws Exception {
        record.addProperty("recordType", 1);
        record.addProperty("createTime", "2026-12-18 10:00:00");
        // The store is cleared and the record put under its own id, so the list shows exactly this
        // one, which the wait below checks as a size of 1.
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.liveRecords");
        records.clear();
        records.put(record.get("id").getAsString(), record);
        // The list is started as the app starts it, from a plain caller activity; the intent that
        // start queued is then taken to build the real VoiceListActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceListActivity.Companion.start(caller);
        list = Robolectric.buildActivity(VoiceListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        CloudAuthManagerTest.await(() -> list.mAdapter.getData().size() == 1);
    }

    /**
     * Waits for any activity start on the application, checks that it is a chooser and returns the
     * intent it wraps, whose EXTRA_STREAM carries the export. getNextStartedActivity consumes the
     * start, so each export reads its own.
     */
    private Intent shared() throws Exception {
        CloudAuthManagerTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String read(Uri uri) throws Exception {
        // Reads the shared content URI through the content resolver as UTF-8, so the TXT export is
        // checked byte for byte.
        return okio.Okio.buffer(okio.Okio.source(app.getContentResolver().openInputStream(uri))).readUtf8();
    }

    @Test
    public void transcriptIsCopiedSharedAsTxtAndWordAndMailed() throws Exception {
        // Three words marked s, n and p; content holds all three, yet the copy asserted below is
        // 预算通过 without the leading 嗯.
        JsonObject record = AstResultActivity2Test.liveRecord("e11", new String[][]{{"嗯", "0", "300", "s"}, {"预算", "300", "900", "n"}, {"通过", "900", "1500", "p"}});
        record.addProperty("content", "嗯预算通过");
        JsonObject colleague = new JsonObject();
        colleague.addProperty("smapUid", "u-wang");
        colleague.addProperty("userName", "王五");
        colleague.addProperty("email", "wang@example.com");
        // The contact is added to the server's users so the mail dialog can list it; it is picked
        // later by its name-and-address text.
        server.list("asr.users").add(colleague);
        openListWith(record);

        // this host is not the one the extra "open Word" entry is for
        ActionMenuDialog menu = openMenu();
        List<String> titles = new ArrayList<>();
        RecyclerView items = menu.findViewById(IdRes.recycler_view);
        // Titles are read in adapter order, so the assertion also fixes the order of the four
        // entries.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) VoiceListActivityTest.row(items, i).findViewById(IdRes.tv_name)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("邮件导出", "Word导出", "TXT导出", "复制文本"), titles);

        pick(menu, "复制文本");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("预算通过", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying must also be reported: an event for e11 with operateType 6 is awaited.
        CloudAuthManagerTest.await(() -> server.<JsonObject>list("asr.events").stream().anyMatch(e ->
                e.get("sourceDataId").getAsString().equals("e11") && e.get("operateType").getAsString().equals("6")));

        pick(openMenu(), "TXT导出");
        assertEquals("预算通过", read(shared().getParcelableExtra(Intent.EXTRA_STREAM)));

        pick(openMenu(), "Word导出");
        // The file the list keeps as its current item's Word path must be the one shared, so its
        // name must equal the streamed URI's last path segment.
        java.io.File word = new java.io.File(list.getCurItem().getWordFilePath());
        assertEquals(word.getName(), ((Uri) shared().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // A .docx is a zip archive whose body text sits in word/document.xml, so the text is
        // searched for there.
        try (java.util.zip.ZipFile docx = new java.util.zip.ZipFile(word)) {
            String xml = okio.Okio.buffer(okio.Okio.source(docx.getInputStream(docx.getEntry("word/document.xml")))).readUtf8();
            assertTrue(xml, xml.contains("预算通过"));
        }

        // Mail export: wait for the contact row to load, select it and send, then check that the
        // server's first mail is for e11 with source type 1 and the chosen address, and that the
        // dialog closes.
        pick(openMenu(), "邮件导出");
        unnamed.ExportDialog mail = list.getShareDialog();
        CloudAuthManagerTest.await(() -> AstResultActivity2Test.findText(mail, "王五  wang@example.com") != null);
        AstResultActivity2Test.findText(mail, "王五  wang@example.com").performClick();
        AstResultActivity2Test.findText(mail, "发送").performClick();
        CloudAuthManagerTest.await(() -> !server.list("asr.mails").isEmpty());
        JsonObject sent = server.<JsonObject>list("asr.mails").get(0);
        assertEquals("e11", sent.get("sourceDataId").getAsString());
        assertEquals(1, sent.get("sourceDataType").getAsInt());
        assertEquals("wang@example.com", sent.getAsJsonArray("details").get(0).getAsJsonObject().get("email").getAsString());
        CloudAuthManagerTest.await(() -> !mail.isShowing());
    }

    @Test
    public void theFilteredCopyBreaksAParagraphAfterItsLastWord() throws Exception {
        // Here the middle word is marked g. The copy is 预算通过, then CRLF and an ideographic-space
        // indent, then 散会, so a paragraph break follows the g word and 嗯 is again left out.
        JsonObject record = AstResultActivity2Test.liveRecord("e12", new String[][]{{"嗯", "0", "300", "s"}, {"预算通过", "300", "900", "g"}, {"散会", "900", "1500", "n"}});
        openListWith(record);
        pick(openMenu(), "复制文本");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("预算通过\r\n　　散会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
