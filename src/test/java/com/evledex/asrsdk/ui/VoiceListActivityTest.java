/*
 * Robolectric tests for the list of all records, opened from the home screen's all-record button
 * and run against a LocalServer whose store maps are filled before the screen loads. Helpers turn
 * the adapter's data into voice names and find row views; they lay out a RecyclerView first so its
 * holders exist, and the lookup by id is shared with other test classes. One test filters by type
 * and deletes a record through the long-press menu, checking the server's map and its event list.
 * The other makes the upload of a local recording fail and checks that the row can be transcribed
 * again.
 */
package com.evledex.asrsdk.ui;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionMenuDialog;
import unnamed.CloudAuthManagerTest;
import unnamed.FileStorage;
import unnamed.IdRes;
import unnamed.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-history list from the home screen: every kind of record, the type filter, long-press delete. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListActivityTest {

    /**
     * Voice names in the adapter's data order, which is the list order without header views.
     */
    static List<String> names(VoiceListActivity list) {
        List<String> names = new ArrayList<>();
        for (ConvertRecordEntity entity : list.mAdapter.getData()) {
            names.add(entity.getVoiceName());
        }
        return names;
    }

    public static View row(RecyclerView list, int index) {
        // A RecyclerView that has not been measured and laid out has no view holders; laying it
        // out on a 1080 by 1920 area binds the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position past the rows bound by that layout has no holder here, so this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The row of the record with this id in a screen's record list, once it is listed. */
    public static View row(ixbevio.BaseAstListActivity<?> screen, RecyclerView list, String id) throws Exception {
        // Waits until the adapter holds the id, since the list may fill only after setup.
        CloudAuthManagerTest.await(() -> screen.mAdapter.getData().stream().anyMatch(e -> id.equals(e.getId())));
        // The index in the adapter's data; the wait above guarantees the id is found.
        int index = screen.mAdapter.getData().stream().map(ConvertRecordEntity::getId).collect(java.util.stream.Collectors.toList()).indexOf(id);
        // Adapter positions count header views first: with one header, data index 2 is position 3.
        return row(list, screen.mAdapter.getHeaderLayoutCount() + index);
    }

    @Test
    public void allRecordsAreFilteredByTypeAndDeletedByLongPress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        // Live and recorded records sit in separate server maps; the list shows both.
        Map<String, JsonObject> live = (Map<String, JsonObject>) server.store.get("asr.liveRecords");
        Map<String, JsonObject> recorded = (Map<String, JsonObject>) server.store.get("asr.records");
        live.put("v71", AstListActivityTest.record("v71", "项目例会"));
        // recordType 1 marks v71 as a live record for the type filter.
        live.get("v71").addProperty("recordType", 1);
        recorded.put("v72", AstListActivityTest.record("v72", "客户访谈"));

        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        main.findViewById(ResourceIds.tvAllRecord).performClick();
        // The intent the home screen started opens the list.
        VoiceListActivity list = Robolectric.buildActivity(VoiceListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Both records, one from each map, must be listed before the filter is used.
        CloudAuthManagerTest.await(() -> names(list).size() == 2);

        // the filter popup: "实时转写" (type 1) leaves the live record only
        list.findViewById(IdRes.ivRightScreening).performClick();
        // The filter button opens a popup whose real-time item applies type 1.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(IdRes.rl_real_time_transfer).performClick();
        CloudAuthManagerTest.await(() -> names(list).equals(java.util.Collections.singletonList("项目例会")));
        assertFalse(popup.isShowing());
        assertEquals(1, list.appliedFilter);

        // long-press the row, tap the menu, pick "删除录音和转写记录": gone on the server and in the list, reported as "5"
        row(list.findViewById(IdRes.rvList), 0).performLongClick();
        // Tapping the long-press popup's content opens the action menu dialog.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        ActionMenuDialog menu = (ActionMenuDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(IdRes.recycler_view);
        // Menu item 0 is the delete choice.
        row(items, 0).findViewById(IdRes.bt_item).performClick();
        CloudAuthManagerTest.await(() -> names(list).isEmpty());
        assertFalse(live.containsKey("v71"));
        // The delete is reported as an event naming v71 with operate type "5".
        CloudAuthManagerTest.await(() -> server.<JsonObject>list("asr.events").stream().anyMatch(e ->
                e.get("sourceDataId").getAsString().equals("v71") && e.get("operateType").getAsString().equals("5")));
        // The other record stays on the server.
        assertTrue(recorded.containsKey("v72"));
    }

    @Test
    public void aRecordingWhoseUploadIsRefusedCanBeTranscribedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        Map<String, JsonObject> recorded = (Map<String, JsonObject>) server.store.get("asr.records");
        recorded.put("v73", AstListActivityTest.record("v73", "访谈录音"));
        // Status 3 is the starting state for a record whose file is on the device.
        recorded.get("v73").addProperty("voiceStatus", 3);
        new File(FileStorage.getRecordDir()).mkdirs();
        // A three-byte file named file-v73 in the record folder gives the upload something to
        // send.
        Files.write(new File(FileStorage.getRecordDir(), "file-v73").toPath(), new byte[]{1, 2, 3});
        // Every upload call is answered with code "500", which is the refusal.
        server.route("/xhdjzq-mdc/file/upload", call -> LocalServer.Reply.json("{\"code\":\"500\",\"message\":\"上传失败\"}"));

        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        main.findViewById(ResourceIds.tvAllRecord).performClick();
        VoiceListActivity list = Robolectric.buildActivity(VoiceListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Tapping the row's transcribe view opens a language menu, and item 0 is picked.
        row(list, list.findViewById(IdRes.rvList), "v73").findViewById(unnamed.TD.tv_translate).performClick();
        ActionMenuDialog languages = (ActionMenuDialog) ShadowDialog.getLatestDialog();
        row(languages.findViewById(IdRes.recycler_view), 0).findViewById(IdRes.bt_item).performClick();
        // The upload is attempted before it is refused.
        CloudAuthManagerTest.await(() -> server.calls.stream().anyMatch(c -> c.path.equals("/xhdjzq-mdc/file/upload")));
        // A request body carrying "voiceStatus":5 is sent after the refusal.
        CloudAuthManagerTest.await(() -> server.calls.stream().anyMatch(c -> c.text().contains("\"voiceStatus\":5")));

        // The refused upload leaves the row ready to transcribe again (status 0).
        ConvertRecordEntity row = list.mAdapter.getData().stream().filter(e -> "v73".equals(e.getId())).findFirst().get();
        assertEquals(0, row.getVoiceStatus());
        // The transcribe view is enabled again on the re-bound row.
        assertTrue(row(list, list.findViewById(IdRes.rvList), "v73").findViewById(unnamed.TD.tv_translate).isEnabled());
        recorded.remove("v73"); // the server stand-in lives on for the class's other test
    }
}
