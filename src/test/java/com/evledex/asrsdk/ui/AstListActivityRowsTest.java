/*
 * Signs in against a LocalServer seeded with one live record and one recorded record, then opens
 * AstListActivity through AstRouter.openAstList. On tab 0 and then tab 1 of the same activity it
 * renames the first row and deletes it. It waits each time until the server's record map shows the
 * new name, and then until the id is gone.
 */
package com.evledex.asrsdk.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import unnamed.ActionMenuDialog;
import unnamed.CloudAuthManagerTest;
import unnamed.IdRes;

/** On both tabs of the record list a row is renamed and deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class AstListActivityRowsTest {

    /**
     * The tab index picks the fragment, and kept is the server map that holds id.
     */
    private static void renameAndDelete(AstListActivity activity, int tab, Map<String, JsonObject> kept, String id) throws Exception {
        Fragment fragment = activity.fragments.get(tab);
        RecyclerView list = fragment.getView().findViewById(IdRes.recycler_view);
        // The list fills from the server later, so the first row is touched only once the adapter
        // has items.
        CloudAuthManagerTest.await(() -> list.getAdapter().getItemCount() > 0);
        VoiceListActivityTest.row(list, 0).findViewById(IdRes.bt_rename).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(unnamed.ViewIds.etName)).setText("改名后" + tab);
        rename.findViewById(unnamed.ViewIds.tvConfirm).performClick();
        CloudAuthManagerTest.await(() -> kept.get(id).get("voiceName").getAsString().equals("改名后" + tab));

        Thread.sleep(1100); // the list ignores a second tap within a second
        VoiceListActivityTest.row(list, 0).findViewById(IdRes.bt_delete).performClick();
        ActionMenuDialog menu = (ActionMenuDialog) ShadowDialog.getLatestDialog();
        // The first item of the action menu is pressed to delete the row.
        VoiceListActivityTest.row(menu.findViewById(IdRes.recycler_view), 0).findViewById(IdRes.bt_item).performClick();
        if (ShadowDialog.getLatestDialog() != menu) { // the recorded tab asks before deleting
            ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.tv_confirm).performClick();
        }
        // The delete is complete once the id has left the server's map.
        CloudAuthManagerTest.await(() -> !kept.containsKey(id));
    }

    @Test
    public void rowsOfBothTabsAreRenamedAndDeleted() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        Map<String, JsonObject> live = (Map<String, JsonObject>) server.store.get("asr.liveRecords");
        Map<String, JsonObject> recorded = (Map<String, JsonObject>) server.store.get("asr.records");
        live.put("r71", AstListActivityTest.record("r71", "项目例会"));
        // Overrides the recordType 2 that record() sets, so this entry is served with recordType
        // 1.
        live.get("r71").addProperty("recordType", 1);
        recorded.put("r72", AstListActivityTest.record("r72", "客户访谈"));
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.AstRouter.openAstList(caller, 0);
        // The activity is built from the intent the router started, so it gets the router's
        // extras.
        AstListActivity activity = Robolectric.buildActivity(AstListActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        renameAndDelete(activity, 0, live, "r71");
        renameAndDelete(activity, 1, recorded, "r72");
    }
}
