/*
 * Drives the home screen against the local server that ScannerLogin.signIn returns. Each test
 * seeds that server's store: the "scanner.tasks" map, an expired-ticket marker or a popup entry.
 * It then builds CloudScannerMainActivity through Robolectric and polls with ScannerLogin.await
 * until the asynchronous load reaches the adapter or the dialog. The static names helper turns a
 * task list into its names and is reused by ScannerMultiChooseActivityTest.
 */
package cn.evledex.cloudscanner.homepage;

import android.view.View;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home list: a new user's empty home shows the guide on the default screen; the server's tasks appear when the screen opens, also after the ticket has expired; the home popup's opening is recorded. */
@RunWith(RobolectricTestRunner.class)
public class CloudScannerMainActivityTest {

    /**
     * Maps tasks to their names in list order, so tests can check membership or compare the whole
     * list with an ordered string such as "[a, b]"; an empty input gives an empty list.
     */
    static List<String> names(List<ScannerResultEntity> tasks) {
        List<String> names = new ArrayList<>();
        for (ScannerResultEntity task : tasks) {
            names.add(task.getName());
        }
        return names;
    }

    @Test
    public void emptyHomeShowsTheGuideThenServerTasksAppearWithARefreshedTicket() throws Exception {
        // The returned server owns the store that the home list is fetched from.
        LocalServer server = ScannerLogin.signIn();
        ((Map<Long, JsonObject>) server.store.get("scanner.tasks")).clear();
        CloudScannerMainActivity empty = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        // The guide's visibility changes only after the load finishes away from the test thread,
        // so the test polls before asserting.
        ScannerLogin.await(() -> empty.userGuideScroll.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.userGuideScroll.getVisibility());
        // The adapter being empty shows the guide is the whole screen, not a header above rows.
        assertTrue(empty.adapter.getData().isEmpty());

        // Builds a server-side task in the store's JSON shape; its userId is the signed-in user's,
        // so the list should include it.
        JsonObject task = new JsonObject();
        task.addProperty("id", 9001L);
        task.addProperty("name", "合同");
        task.addProperty("type", 1);
        task.addProperty("scanNum", 2);
        task.addProperty("frontTaskId", "");
        task.addProperty("updateTime", "2026-12-19 09:00:00");
        task.addProperty("delFlag", 1);
        task.addProperty("userId", CommonUtil.getLoginUserId());
        ((Map<Long, JsonObject>) server.store.get("scanner.tasks")).put(9001L, task);
        // Another user's task stays off this user's list.
        JsonObject other = task.deepCopy();
        // The deep copy keeps every other field, so only id, name and userId set it apart; the
        // distinct name lets its absence be asserted.
        other.addProperty("id", 9002L);
        other.addProperty("name", "他人合同");
        other.addProperty("userId", "user-app-1-uid-2");
        ((Map<Long, JsonObject>) server.store.get("scanner.tasks")).put(9002L, other);
        // Marking the current ticket expired means the list can load only if the app first gets a
        // new ticket, which the last assertion checks.
        String oldTicket = CommonUtil.getLoginTicket();
        server.store.put("scanner.expiredTicket", oldTicket);

        // A second activity is built so the seeded tasks are fetched when the screen opens, not by
        // refreshing the first one.
        CloudScannerMainActivity activity = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
        ScannerLogin.await(() -> names(activity.adapter.getData()).contains("合同"));
        // The row is found by name rather than position; the server id 9001 is expected back as
        // the task_id string "9001".
        ScannerResultEntity shown = activity.adapter.getData().get(names(activity.adapter.getData()).indexOf("合同"));
        assertEquals("9001", shown.getTask_id());
        assertFalse(names(activity.adapter.getData()).contains("他人合同"));
        assertNotEquals(oldTicket, CommonUtil.getLoginTicket());
    }

    @Test
    public void homePopupIsShownAndItsOpeningRecorded() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        JsonObject popup = new JsonObject();
        // Config id 77 is what the opening record must carry.
        popup.addProperty("appPopupConfigId", 77);
        popup.addProperty("contentType", 1);
        popup.addProperty("title", "新功能");
        popup.addProperty("h5Url", "http://localhost/popup.html");
        server.store.put("scanner.popup", popup);
        try {
            CloudScannerMainActivity activity = Robolectric.buildActivity(CloudScannerMainActivity.class).setup().get();
            // The field stays null until the popup fetch returns, so the test waits for it before
            // checking that it shows.
            ScannerLogin.await(() -> activity.popupDialog != null);
            assertTrue(activity.popupDialog.isShowing());
            // The record list's text is passed as the failure message, so a failed check prints
            // what the server did receive.
            assertTrue(server.list("scanner.popupRecords").toString(),
                    server.list("scanner.popupRecords").toString().contains("\"appPopupConfigId\":77"));
        } finally {
            // The popup entry is removed even when an assertion fails.
            server.store.remove("scanner.popup");
        }
    }
}
