/*
 * Tests of AstListActivity's tabs against the ASR records a LocalServer stores. Each test signs in
 * first and waits for the fragment's adapter to fill. One test checks that the recorded tab lists
 * server records and that the search box narrows them. Another checks that sending a recording,
 * whose file exists locally, shows no upload-failure toast. A third checks that copying a filtered
 * live record puts the expected text on the clipboard.
 */
package com.evledex.asrsdk.ui;

import android.content.Intent;
import android.widget.EditText;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import ixbevio.AstListFragment2;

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

import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The recorded/imported tab lists the records the server holds; the search box filters them. */
@RunWith(RobolectricTestRunner.class)
public class AstListActivityTest {

    /**
     * Builds the JSON of a server record with appFileID "file-" plus the id. The seconds digit of
     * createTime is the id's last character, so id "a72" gives a time ending ":02".
     */
    static JsonObject record(String id, String name) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", "file-" + id);
        record.addProperty("voiceName", name);
        record.addProperty("voiceStatus", 1);
        record.addProperty("recordType", 2);
        record.addProperty("createTime", "2026-12-18 10:00:0" + id.charAt(id.length() - 1));
        return record;
    }

    /**
     * Reads the voiceName of each adapter item, in adapter order.
     */
    static List<String> names(AstListFragment2 fragment) {
        List<String> names = new ArrayList<>();
        for (Object item : fragment.adapter.getData()) {
            names.add(((ConvertRecordEntity) item).getVoiceName());
        }
        return names;
    }

    @Test
    public void recordedTabListsAndFiltersServerRecords() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        records.put("a71", record("a71", "周会纪要"));
        records.put("a72", record("a72", "客户访谈"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AstListActivity.class).putExtra("activity_type", 1);
        AstListActivity activity = Robolectric.buildActivity(AstListActivity.class, intent).setup().get();
        // Index 1 of fragments is the tab opened by activity_type 1.
        AstListFragment2 tab = (AstListFragment2) activity.fragments.get(1);
        // Polls about 5 s until the second record has been listed.
        for (int i = 0; i < 250 && !names(tab).contains("客户访谈"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(names(tab).toString(), true, names(tab).containsAll(java.util.Arrays.asList("周会纪要", "客户访谈")));

        ((EditText) activity.findViewById(IdRes.et_input)).setText("周会");
        for (int i = 0; i < 250 && names(tab).contains("客户访谈"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(java.util.Collections.singletonList("周会纪要"), names(tab));
    }

    @Test
    public void aRecordingSentForTranscriptionIsNotReportedAsFailed() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        records.clear();
        records.put("a73", record("a73", "项目周报"));
        // Overrides the voiceStatus 1 that record() sets.
        records.get("a73").addProperty("voiceStatus", 2);
        // The audio is stored under the record's appFileID, "file-a73", in the record folder, so
        // the upload finds it.
        java.nio.file.Files.copy(ImportAudioDetailActivityTest.speech("weekly report", "a73.wav").toPath(),
                new java.io.File(unnamed.FileStorage.getRecordDir(), "file-a73").toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AstListActivity.class).putExtra("activity_type", 1);
        AstListActivity activity = Robolectric.buildActivity(AstListActivity.class, intent).setup().get();
        AstListFragment2 tab = (AstListFragment2) activity.fragments.get(1);
        android.support.v7.widget.RecyclerView list = tab.getView().findViewById(IdRes.recycler_view);
        unnamed.CloudAuthManagerTest.await(() -> list.getAdapter().getItemCount() > 0);

        VoiceListActivityTest.row(list, 0).findViewById(IdRes.tv_next).performClick();
        unnamed.ActionMenuDialog menu = (unnamed.ActionMenuDialog) ShadowDialog.getLatestDialog();
        VoiceListActivityTest.row(menu.findViewById(IdRes.recycler_view), 0).findViewById(IdRes.bt_item).performClick();
        // The server record gains "path" once the upload has reached it.
        unnamed.CloudAuthManagerTest.await(() -> records.get("a73").has("path"));
        // Idles another 50 rounds, about 1 s, so a late failure toast would already be shown
        // before the check.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(ShadowToast.showedToast("上传录音文件失败:"));
    }

    @Test
    public void aLiveRecordsFilteredCopyBreaksAParagraphAfterItsLastWord() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<String, JsonObject> live = (Map<String, JsonObject>) server.store.get("asr.liveRecords");
        live.clear();
        // Three words, each with its text, start, end and a tag. Setting the filter key for "r81"
        // to true makes the copy use the filtered text.
        live.put("r81", AstResultActivity2Test.liveRecord("r81", new String[][]{{"嗯", "0", "300", "s"}, {"预算通过", "300", "900", "g"}, {"散会", "900", "1500", "n"}}));
        live.get("r81").addProperty("recordType", 1);
        unnamed.LocalCacheStore.put(AstResultActivity.filterKeyPrefix + "r81", true);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.AstRouter.openAstList(caller, 0);
        AstListActivity activity = Robolectric.buildActivity(AstListActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        android.support.v7.widget.RecyclerView list = activity.fragments.get(0).getView().findViewById(IdRes.recycler_view);
        unnamed.CloudAuthManagerTest.await(() -> list.getAdapter().getItemCount() > 0);

        VoiceListActivityTest.row(list, 0).findViewById(IdRes.tv_next).performClick();
        unnamed.CloudAuthManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof unnamed.ActionMenuDialog);
        android.support.v7.widget.RecyclerView items = ShadowDialog.getLatestDialog().findViewById(IdRes.recycler_view);
        // The last item of the action menu is pressed to copy the record.
        VoiceListActivityTest.row(items, items.getAdapter().getItemCount() - 1).findViewById(IdRes.bt_item).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only "预算通过" and "散会" must remain, with a CRLF line break and two full-width spaces
        // before the last word; "嗯" must be left out.
        assertEquals("预算通过\r\n　　散会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
