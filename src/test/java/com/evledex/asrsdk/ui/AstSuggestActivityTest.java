/*
 * Tests the hot-word screen reached from the home's more menu, using the server's "asr.hotWords"
 * list as the record of what was sent. The menu helper opens the popup and asserts that its rows
 * are laid out. The test first checks that the export row starts VoiceListActivity. It then opens
 * AstSuggestActivity from the other row and waits for the word states to load. It submits a
 * one-character word, which must leave the server list unchanged, then submits a four-character
 * word, which must appear in it.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opened from the home's more menu, a one-character word is not sent; a new word is submitted and kept with the words the server held. */
@RunWith(RobolectricTestRunner.class)
public class AstSuggestActivityTest {

    /** Opens the home's more menu and returns its rows, once laid out and each showing. */
    static View menu(AstMainActivity home) {
        // Each call opens the popup anew and drains the looper before reading the latest popup
        // window.
        home.findViewById(unnamed.ResourceIds.ivMore).performClick();
        ShadowLooper.idleMainLooper();
        View rows = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        // A width above zero shows the popup content was measured and laid out, not merely
        // inflated.
        assertTrue(rows.findViewById(unnamed.ResourceIds.tv_task_dispatch).getWidth() > 0);
        return rows;
    }

    @Test
    public void hotWordIsCheckedAndSubmitted() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        List<String> held = server.list("asr.hotWords");
        // held is the server's live list, seeded with one word, so a size of 1 later proves that
        // nothing was added.
        held.add("党建云");
        // from the home's more menu, whose other row opens the list of records to export
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        // Advancing the looper clock by 200 ms lets the home's delayed setup run before the menu
        // is used.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        View menu = menu(home);
        assertTrue(menu.findViewById(unnamed.ResourceIds.tv_export).getWidth() > 0);
        menu.findViewById(unnamed.ResourceIds.tv_export).performClick();
        assertEquals(VoiceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The menu is opened again; its tv_task_dispatch row is the one that starts
        // AstSuggestActivity.
        menu(home).findViewById(unnamed.ResourceIds.tv_task_dispatch).performClick();
        AstSuggestActivity activity = Robolectric.buildActivity(AstSuggestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(IdRes.rvHotWordList);
        // Waits at most 100 passes of 20 ms for the word states loaded from the server.
        for (int i = 0; i < 100 && activity.getAdapter().getWordStates().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The list must be laid out for its rows to exist, so the first row's text field can be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        EditText row = list.findViewById(IdRes.et_content);
        row.setText("会");
        activity.findViewById(IdRes.tvSubmit).performClick();
        ShadowLooper.idleMainLooper();
        // The short word stays in the first row of the adapter, while the server list keeps its
        // single word.
        assertEquals("会", activity.getAdapter().getData().get(0).getWord());
        assertEquals(1, held.size());

        // Laid out again, so the row is looked up fresh after the first submit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        row = list.findViewById(IdRes.et_content);
        row.setText("会议纪要");
        Thread.sleep(1100);
        activity.findViewById(IdRes.tvSubmit).performClick();
        // Polls until the server's list holds the new word, at most 250 passes of 20 ms.
        for (int i = 0; i < 250 && !held.contains("会议纪要"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The message shows the server's list and the top row's word if the check fails.
        assertTrue(held + " " + activity.getAdapter().getData().get(0).getWord(), held.contains("会议纪要"));
    }
}
