/*
 * Tests of AudioTranslateDetailActivity, opened through AstMainActivity.Launcher.launchRecord from
 * a plain caller activity. The first test seeds a transcribed record and checks that its words
 * show and that the button reads export_text. It then renames the record through the dialog and
 * waits for the server's JSON and event log to reflect the new name. The second test places an
 * untranscribed recording in the record directory and runs transcribe. It then checks the server's
 * voiceStatus and exports Word. transcribe is public and static so other tests can drive the same
 * flow.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import unnamed.CloudAuthManagerTest;
import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A transcribed recording opened from a list shows its text; renamed on the screen, the server keeps the new name; exported as Word. */
@RunWith(RobolectricTestRunner.class)
public class AudioTranslateDetailActivityTest {

    @Test
    public void recordingShowsItsTextAndIsRenamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reuses the live-record builder, then overrides recordType and fileType, and stores the
        // record under "asr.records".
        JsonObject held = AstResultActivity2Test.liveRecord("t10", new String[][]{{"会议", "0", "800", "n"}, {"开始", "800", "1500", "p"}});
        held.addProperty("recordType", 2);
        held.addProperty("fileType", 0);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("t10", held);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("t10");
        record.setAppFileID("file-t10");
        record.setVoiceName("项目例会");
        record.setRecordType(2);
        record.setVoiceStatus(1);
        record.setVoiceFilePath(ImportAudioDetailActivityTest.speech("meeting starts", "t10.wav").getPath());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AstMainActivity.Launcher.launchRecord(caller, 0, record);
        AudioTranslateDetailActivity screen = Robolectric.buildActivity(AudioTranslateDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView text = screen.findViewById(unnamed.IdRes.tv_content);
        // The server's two words are shown joined as "会议开始"; await polls because the text loads
        // asynchronously.
        CloudAuthManagerTest.await(() -> text.getText().toString().contains("会议开始"));
        // With text present the button reads export_text; an untranscribed record shows
        // translate_word instead, which transcribe waits for.
        assertEquals(screen.getString(unnamed.RStrings.export_text), ((TextView) screen.findViewById(ViewIds.tvExportText)).getText().toString());

        // The right-hand confirm view opens the rename dialog.
        screen.findViewById(ViewIds.tvRightConfirm).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ViewIds.etName)).setText("周例会");
        rename.findViewById(ViewIds.tvConfirm).performClick();
        // held is the object the server keeps, so polling its voiceName sees the rename arrive.
        CloudAuthManagerTest.await(() -> held.get("voiceName").getAsString().equals("周例会"));
        // The rename must also be logged as an event with sourceDataId "t10" and operateType "8".
        CloudAuthManagerTest.await(() -> server.<JsonObject>list("asr.events").stream().anyMatch(e ->
                e.get("sourceDataId").getAsString().equals("t10") && e.get("operateType").getAsString().equals("8")));
    }

    /** An untranscribed recording is sent for English transcription; its words come back on the screen. */
    @Test
    public void recordingIsTranscribedOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the recording lies where the recorder keeps it, under its file id
        java.io.File wav = new java.io.File(unnamed.FileStorage.getRecordDir(), "t11.wav");
        // Parent folders are created first because Files.copy fails with NoSuchFileException when
        // the target folder is missing.
        wav.getParentFile().mkdirs();
        java.nio.file.Files.copy(ImportAudioDetailActivityTest.speech("hello world", "t11.wav").toPath(), wav.toPath());
        // Media info is registered for this exact path, with a 1500 ms duration, so the shadow
        // player can prepare this file.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(wav.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        // The server's appFileID is the file name placed in the record directory, and voiceStatus
        // 0 marks it as untranscribed.
        JsonObject held = AstListActivityTest.record("t11", "早会");
        held.addProperty("appFileID", "t11.wav");
        held.addProperty("voiceStatus", 0);
        held.addProperty("fileType", 0);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("t11", held);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("t11");
        record.setAppFileID("t11.wav");
        record.setVoiceName("早会");
        record.setRecordType(2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AstMainActivity.Launcher.launchRecord(caller, 0, record);
        AudioTranslateDetailActivity screen = Robolectric.buildActivity(AudioTranslateDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        transcribe(screen, "hello");
        // After transcription the server record's status is 1.
        assertEquals(1, held.get("voiceStatus").getAsInt());

        // Its Word export holds the words and goes to the share sheet
        screen.findViewById(ViewIds.tvExportText).performClick();
        ((unnamed.ActionMenuDialog) ShadowDialog.getLatestDialog()).getOnItemClick().invoke(new com.evledex.asrsdk.bean.ast.IconItem(266, "Word导出"));
        // A started activity, the share sheet, signals that the export has finished writing.
        CloudAuthManagerTest.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The docx path is read from the same entity passed to the launcher, and a docx is a zip
        // whose body text lies in word/document.xml.
        try (java.util.zip.ZipFile docx = new java.util.zip.ZipFile(record.getWordFilePath())) {
            String xml = okio.Okio.buffer(okio.Okio.source(docx.getInputStream(docx.getEntry("word/document.xml")))).readUtf8();
            assertEquals(xml, true, xml.contains("hello"));
        }
    }

    /** Sends the recording on the screen for English transcription and waits until the words show. */
    public static void transcribe(AudioTranslateDetailActivity screen, String words) throws Exception {
        TextView button = screen.findViewById(ViewIds.tvExportText);
        CloudAuthManagerTest.await(() -> button.getText().toString().equals(screen.getString(unnamed.RStrings.translate_word)));
        // as a user would, let the screen's second load of the record land first: landing later, its untranscribed
        // status would stop the polling
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The button opens a menu of languages.
        button.performClick();
        unnamed.ActionMenuDialog languages = (unnamed.ActionMenuDialog) ShadowDialog.getLatestDialog();
        // Row index 1, the second language entry, is the one chosen.
        VoiceListActivityTest.row(languages.findViewById(unnamed.IdRes.recycler_view), 1).findViewById(unnamed.IdRes.bt_item).performClick();
        TextView text = screen.findViewById(unnamed.IdRes.tv_content);
        // the screen asks the server again every 15 seconds of its clock
        for (int i = 0; i < 1500 && !text.getText().toString().contains(words); i++) {
            // Each pass advances the looper clock 500 ms, so 30 passes cover one 15 s interval;
            // the 1500-pass limit allows 750 s of clock time.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The shown text is the failure message.
        assertEquals(text.getText().toString(), true, text.getText().toString().contains(words));
    }
}
