/*
 * Tests of AstResultActivity2 for live records, fed from LocalServer's "asr.liveRecords" store.
 * Both tests open the screen as the app does: AstRouter.openAstResult from a plain caller
 * activity, then building the activity from the intent the caller started. Both then poll the main
 * looper until the content adapter holds data. The first test checks that a filler word is hidden
 * until the filter switch is turned off, and that the choice is saved under a per-record key. The
 * second test dispatches a paragraph to a colleague through the more menu, then reopens the dialog
 * and revokes the task. The static helpers are shared with other test classes.
 */
package com.evledex.asrsdk.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import unnamed.AstRouter;
import unnamed.IdRes;
import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A live transcript the server holds is shown without filler words; the filter switch shows them and is kept per record. */
@RunWith(RobolectricTestRunner.class)
public class AstResultActivity2Test {

    /**
     * Builds a server-side live record; each words row is {content, bg, ed, wp}, with bg and ed
     * parsed as ints, so a non-numeric value throws NumberFormatException. For example,
     * {"嗯","0","300","s"} becomes content 嗯, bg 0, ed 300, wp "s".
     */
    static JsonObject liveRecord(String id, String[][] words) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", "file-" + id);
        record.addProperty("voiceName", "项目例会");
        record.addProperty("voiceStatus", 1);
        record.addProperty("longUpdateTime", System.currentTimeMillis());
        JsonArray list = new JsonArray();
        for (String[] w : words) {
            JsonObject word = new JsonObject();
            word.addProperty("content", w[0]);
            word.addProperty("bg", Integer.parseInt(w[1]));
            word.addProperty("ed", Integer.parseInt(w[2]));
            word.addProperty("wp", w[3]);
            list.add(word);
        }
        record.add("resultDtoList", list);
        return record;
    }

    /**
     * Robolectric lays nothing out on its own, so the list is measured and laid out at 1080x1920
     * before reading. Only the first child's TextViews are collected, each followed by '|'.
     */
    static String shownText(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        collect(list.getChildAt(0), text);
        return text.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text and a '|' separator; other leaf views add
     * nothing.
     */
    static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void liveTranscriptHidesFillerWordsUntilFilterIsSwitchedOff() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        ((Map<String, JsonObject>) server.store.get("asr.liveRecords")).put("l81",
                liveRecord("l81", new String[][]{{"嗯", "0", "300", "s"}, {"项目", "300", "900", "n"}, {"启动", "900", "1500", "p"}}));
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("l81");
        record.setAppFileID("file-l81");
        record.setVoiceName("项目例会");
        record.setRecordType(1);
        record.setVoiceStatus(1);
        // Every media source reports a 1500 ms duration, the same as the last word's end time, so
        // the shadow player can prepare.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AstRouter.openAstResult(caller, record, 0);
        AstResultActivity2 activity = Robolectric.buildActivity(AstResultActivity2.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits at most 250 passes of 20 ms for the server's transcript to reach the adapter.
        for (int i = 0; i < 250 && activity.contentAdapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        String shown = shownText(activity.contentRecyclerView);
        // With the filter on, "项目启动" appears as one run of text and "嗯" is absent; the shown text
        // is the failure message.
        assertEquals(shown, true, shown.contains("项目启动") && !shown.contains("嗯"));

        activity.findViewById(IdRes.switch_filter).performClick();
        ShadowLooper.idleMainLooper();
        shown = shownText(activity.contentRecyclerView);
        assertEquals(shown, true, shown.contains("嗯项目启动"));
        // The key is "word_filter_" plus the record id, and TRUE is passed as the default, so
        // reading FALSE proves that a value was written.
        assertEquals(Boolean.FALSE, LocalCacheStore.get("word_filter_l81", Boolean.TRUE));
    }

    /** A section chosen in the dispatch dialog goes with the uploaded audio to the person picked; reopened, the dialog shows the task, which can be revoked. */
    @Test
    public void sectionIsDispatchedToAColleagueAndRevoked() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        ((Map<String, JsonObject>) server.store.get("asr.liveRecords")).put("l14",
                liveRecord("l14", new String[][]{{"第一段", "0", "900", "g"}, {"第二段", "900", "1800", "g"}}));
        // The colleague's smapUid is what the dispatched task must carry as staffCode.
        JsonObject colleague = new JsonObject();
        colleague.addProperty("smapUid", "u-li");
        colleague.addProperty("userName", "李四");
        server.list("asr.users").add(colleague);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("l14");
        record.setAppFileID("file-l14");
        record.setVoiceName("项目例会");
        record.setRecordType(1);
        record.setVoiceStatus(1);
        // A real voice file is needed because the dispatch uploads audio; its size is compared
        // with the uploaded copy below.
        record.setVoiceFilePath(ImportAudioDetailActivityTest.speech("first part", "l14.wav").getPath());
        // the flag that offers dispatch is set by no code of the SDK (see report)
        unnamed.AppUtils.proofreadMode = true;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AstRouter.openAstResult(caller, record, 0);
        AstResultActivity2 activity = Robolectric.buildActivity(AstResultActivity2.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 250 && activity.contentAdapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The more button opens a popup window, whose dispatch row opens the task dispatch dialog.
        activity.findViewById(IdRes.ivRightMore).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(IdRes.tv_task_dispatch).performClick();
        // Waits until the dialog exists and lists the colleague's name from "asr.users".
        for (int i = 0; i < 250 && (activity.taskDispatchDialog == null || findText(activity.taskDispatchDialog, "李四") == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ((android.widget.CheckBox) findText(activity.taskDispatchDialog, "第二段")).setChecked(true);
        findText(activity.taskDispatchDialog, "李四").performClick();
        findText(activity.taskDispatchDialog, "分派").performClick();
        List<JsonObject> tasks = server.list("asr.dispatch");
        for (int i = 0; i < 250 && tasks.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        JsonObject task = tasks.get(0);
        assertEquals("u-li", task.get("staffCode").getAsString());
        // Index 1 is the second section, the one checked above.
        assertEquals(1, task.getAsJsonArray("paragraphs").get(0).getAsJsonObject().get("index").getAsInt());
        String audioId = task.getAsJsonArray("paragraphs").get(0).getAsJsonObject().get("mdcId").getAsString();
        // mdcId names the uploaded file in the server's files directory; equal lengths show the
        // whole audio file arrived.
        assertEquals(new java.io.File(record.getVoiceFilePath()).length(), new java.io.File(server.filesDir(), audioId).length());

        // opened again, the dialog shows the task given out; revoking it ends it on the server
        for (int i = 0; i < 100 && activity.taskDispatchDialog.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        activity.findViewById(IdRes.ivRightMore).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes.tv_task_dispatch).performClick();
        // Text match is exact here: the name, two spaces, "截止 " and the task's doneTime as the
        // server holds it.
        for (int i = 0; i < 250 && (activity.taskDispatchDialog == null || !activity.taskDispatchDialog.isShowing()
                || find(activity.taskDispatchDialog.getWindow().getDecorView(), "李四  截止 " + task.get("doneTime").getAsString()) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        findText(activity.taskDispatchDialog, "撤回").performClick();
        // task is the JsonObject the server holds, so polling it sees the server's update; 3 is
        // the status that revoking leaves.
        for (int i = 0; i < 250 && task.get("status").getAsInt() != 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(3, task.get("status").getAsInt());
    }

    /**
     * Searches the whole window of the dialog, starting at its decor view.
     */
    static View findText(android.app.Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Matches a TextView whose text equals the target, or a CheckBox whose text contains it, and
     * returns the first match depth-first, or null if there is none. So "李四" finds a plain
     * TextView reading exactly "李四" but not one reading "李四  截止 ...".
     */
    static View find(View view, String text) {
        if (view instanceof TextView && (((TextView) view).getText().toString().equals(text)
                || view instanceof android.widget.CheckBox && ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
