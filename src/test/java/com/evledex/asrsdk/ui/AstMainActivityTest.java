/*
 * Tests of the home activity against a LocalServer that is started and signed into before each
 * test. The first test seeds one record into each of the three record stores. It then checks which
 * records the adapter lists, the two count labels, and that the realtime entry starts
 * TranscriptionActivity. The second test seeds a popup config and checks the ordering on first
 * open: the guide popup window shows and no dialog does. Once the guide is dismissed, the web
 * popup dialog loads the h5 URL with a ticket and the server logs the open. The test then checks
 * that a second launch asks the server again but shows neither the guide nor the popup.
 */
package com.evledex.asrsdk.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CloudAuthManagerTest;
import unnamed.PopupDialog;
import unnamed.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speech SDK's home: the server's records in its two lists, its entries, the guide and the popup. */
@RunWith(RobolectricTestRunner.class)
public class AstMainActivityTest {
    /**
     * A fresh server is started by start() before every test, so each test sees its own store.
     */
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
    }

    /**
     * Puts a record JSON into the store map named kind, keyed by id, so reusing an id overwrites
     * it; appFileID is derived as "file-" + id, e.g. "file-11".
     */
    private void record(String kind, String id, int recordType, int voiceStatus, String name) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("recordType", recordType);
        record.addProperty("voiceStatus", voiceStatus);
        record.addProperty("voiceName", name);
        record.addProperty("appFileID", "file-" + id);
        record.addProperty("createTime", "2026-12-18 10:00:00");
        ((Map<String, JsonObject>) server.store.get(kind)).put(id, record);
    }

    @Test
    public void homeListsTheServersRecordsAndOpensLiveTranscription() throws Exception {
        // Emptying all three stores makes the counts asserted below depend only on the three
        // records seeded here.
        for (String kind : new String[]{"asr.records", "asr.liveRecords", "asr.speedRecords"}) {
            ((Map<?, ?>) server.store.get(kind)).clear();
        }
        // Of these three, the assertions expect the adapter to list the live and speed records by
        // name, and the labels to count one ongoing task and two recent records.
        record("asr.records", "11", 2, 2, "周会录音");
        record("asr.liveRecords", "12", 1, 1, "项目例会");
        record("asr.speedRecords", "13", 3, 1, "速记一");
        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        // The list loads asynchronously, so await polls until the adapter holds exactly two
        // entries.
        CloudAuthManagerTest.await(() -> main.mAdapter.getData().size() == 2);
        List<String> names = new ArrayList<>();
        for (ConvertRecordEntity entity : main.mAdapter.getData()) {
            names.add(entity.getVoiceName());
        }
        assertTrue(names.contains("项目例会") && names.contains("速记一"));
        assertEquals("进行中的任务（1）", ((TextView) main.findViewById(ResourceIds.tvGoingTask)).getText().toString());
        assertEquals("近期记录（2）", ((TextView) main.findViewById(ResourceIds.tvRecentTask)).getText().toString());

        main.findViewById(ResourceIds.realtime_view).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranscriptionActivity.class.getName(), started.getComponent().getClassName());
        // The realtime entry passes position 0; -1 is only the default if the extra were missing.
        assertEquals(0, started.getIntExtra("position", -1));
    }

    @Test
    public void firstOpenGuidesToHotWordsThenShowsThePopupOnce() throws Exception {
        JsonObject popup = new JsonObject();
        popup.addProperty("event", "APP_POPUP_ZYYZL_INDEX");
        // Offsetting by the count already held gives, e.g., 502 when two configs exist; the
        // popup-record check below matches on this id.
        int id = 500 + server.<JsonObject>list("asr.popups").size();
        popup.addProperty("appPopupConfigId", id);
        popup.addProperty("contentType", 1);
        popup.addProperty("title", "新功能");
        popup.addProperty("h5Url", server.url() + "/h5/popup");
        server.<JsonObject>list("asr.popups").add(popup);

        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        // Advancing the looper clock by 100 ms lets delayed work run, which brings up the guide
        // popup.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        // No dialog has been shown yet: the popup waits while the guide is up.
        assertNull(ShadowDialog.getLatestDialog());
        guide.dismiss();
        // Dismissing the guide is what lets the popup dialog appear; await polls until the latest
        // dialog is a PopupDialog.
        CloudAuthManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        PopupDialog shown = (PopupDialog) ShadowDialog.getLatestDialog();
        // The loaded URL is the config's h5Url with a ticket query parameter appended.
        assertTrue(shadowOf(shown.webView).getLastLoadedUrl().startsWith(server.url() + "/h5/popup?ticket=asr-ticket-"));
        assertTrue(server.<JsonObject>list("asr.popupRecords").stream().anyMatch(record ->
                record.get("appPopupConfigId").getAsInt() == id && record.get("sonEvent").getAsString().equals("APP_POPUP_OPEN")));
        shown.dismiss();

        // Counting getPopup calls first makes the await below wait for the second launch's own
        // request, not an earlier one.
        long asked = server.calls.stream().filter(c -> c.path.endsWith("appPopup/getPopup")).count();
        Robolectric.buildActivity(AstMainActivity.class).setup();
        CloudAuthManagerTest.await(() -> server.calls.stream().filter(c -> c.path.endsWith("appPopup/getPopup")).count() > asked);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The latest popup window and dialog are still the same objects, so the second launch
        // showed neither the guide nor the popup again.
        assertEquals(guide, shadowOf(app).getLatestPopupWindow());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }
}
