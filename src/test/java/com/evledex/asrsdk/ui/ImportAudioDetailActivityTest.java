/*
 * Exercises the detail screen of an imported audio file against a LocalServer. The tests cover
 * uploading and transcribing a spoken WAV, showing and Word-exporting a record the server already
 * finished, resuming a chunked upload cut off halfway, and deleting a leftover wave cache when the
 * audio can't be decoded. speech builds the audio with an external synthesizer and registers its
 * length with the shadow media player; the other test classes reuse it. Each test opens the screen
 * from an intent, then polls by idling the main looper and sleeping until the adapter fills or a
 * file changes, because the work completes asynchronously.
 */
package com.evledex.asrsdk.ui;

import android.content.Intent;
import android.view.View;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Upload and server transcription from the detail screen of an imported file. */
@RunWith(RobolectricTestRunner.class)
public class ImportAudioDetailActivityTest {

    /** Speech made by flite (Debian), as an imported file would hold it. */
    static File speech(String text, String name) throws Exception {
        // The file goes to the app cache dir under the given name, so two calls with the same name
        // overwrite one another.
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A non-zero exit of the synthesizer fails the test at once, so the tool must be runnable
        // from the PATH.
        Process p = new ProcessBuilder("flite", "-t", text, "-o", wav.getPath()).start();
        assertEquals(0, p.waitFor());
        // The shadow media player does not read real audio, so the file is registered with a 1500
        // ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(wav.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        return wav;
    }

    @Test
    public void uploadFromItsOwnScreenEndsAsRecordHoldingTheSpokenWords() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        // No id is set, so the server's record is later found through the id the upload controller
        // holds.
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setVoiceName("会议录音");
        record.setAppFileID("file-a6");
        record.setFileType(1);
        record.setVoiceStatus(0);
        record.setVoiceFilePath(speech("hello world", "a6.wav").getPath());
        // as a tap on the import's row opens it: 上传至云端 stands in the content's place
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Routed the way the app opens it; the activity is built from the intent the router queued
        // on the caller.
        unnamed.AstRouter.openImportAudioDetail(caller, record, 0, false);
        ImportAudioDetailActivity activity = Robolectric.buildActivity(ImportAudioDetailActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling lets layout run; the check that follows needs the upload button shown and with a
        // non-zero width.
        ShadowLooper.idleMainLooper();
        View upload = activity.findViewById(unnamed.IdRes.tvUploadCloudPrepare);
        assertTrue(upload.isShown() && upload.getWidth() > 0);
        upload.performClick();
        unnamed.ActionMenuDialog languages = (unnamed.ActionMenuDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Row 1 of the language menu opened by the upload button is tapped. Which language that is
        // goes unchecked; the test checks that transcription completes.
        VoiceListActivityTest.row(languages.findViewById(unnamed.IdRes.recycler_view), 1).findViewById(unnamed.IdRes.bt_item).performClick();

        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        // Up to 600 rounds, each moving the main looper clock 100 ms and sleeping 20 ms, until the
        // adapter holds a transcript section.
        for (int i = 0; i < 600 && activity.adapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // uploadStatus 1, plus a server record under the controller's id with the same appFileID,
        // show that the record was created for this file.
        assertEquals(1, activity.uploadStatus);
        JsonObject kept = records.get(activity.uploadController.getConvertRecordEntity().getId());
        assertEquals("file-a6", kept.get("appFileID").getAsString());
        Map<Long, JsonObject> uploads = (Map<Long, JsonObject>) server.store.get("asr.chunkTasks");
        // The chunk task named by the record's taskId must report progress equal to the whole
        // file's length, so every byte was sent.
        assertEquals(new File(record.getVoiceFilePath()).length(), uploads.get(kept.get("taskId").getAsLong()).get("progress").getAsLong());
        String shown = activity.adapter.getData().get(0).getSectionContent();
        assertTrue(shown, shown.contains("hello"));
    }

    /** A finished record the server holds is shown; its Word export holds the text and goes to the share sheet. */
    @Test
    public void finishedRecordIsShownAndExportedAsWord() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        // A finished server record with two timed words, 0–800 ms and 800–1500 ms; the screen
        // shows them joined as 预算已批准.
        JsonObject held = new JsonObject();
        held.addProperty("id", "a11");
        held.addProperty("appFileID", "file-a11");
        held.addProperty("voiceName", "周例会");
        held.addProperty("voiceStatus", 1);
        held.addProperty("longUpdateTime", System.currentTimeMillis());
        com.google.gson.JsonArray words = new com.google.gson.JsonArray();
        for (String[] w : new String[][]{{"预算", "0", "800", "n"}, {"已批准", "800", "1500", "p"}}) {
            JsonObject word = new JsonObject();
            word.addProperty("content", w[0]);
            word.addProperty("bg", Integer.parseInt(w[1]));
            word.addProperty("ed", Integer.parseInt(w[2]));
            word.addProperty("wp", w[3]);
            words.add(word);
        }
        held.add("resultDtoList", words);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("a11", held);
        // The local entity carries the same id and status 1, so the screen fetches the result the
        // server holds.
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("a11");
        record.setAppFileID("file-a11");
        record.setVoiceName("周例会");
        record.setVoiceStatus(1);
        record.setVoiceFilePath(speech("budget", "a11.wav").getPath());
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.AstRouter.openImportAudioDetail(caller, record, 0, false);
        ImportAudioDetailActivity activity = Robolectric.buildActivity(ImportAudioDetailActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // Up to 250 rounds that idle without moving the clock, until the adapter holds the fetched
        // result.
        for (int i = 0; i < 250 && activity.adapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        String shown = AstResultActivity2Test.shownText(activity.contentRecycler);
        assertTrue(shown, shown.contains("预算已批准"));

        // exportText opens the menu; the Word entry is fired through the menu's listener with an
        // IconItem built here, not by tapping a row.
        activity.exportText();
        unnamed.ActionMenuDialog menu = (unnamed.ActionMenuDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.menuItemClickListener.onMenuItemClick(new com.evledex.asrsdk.bean.ast.IconItem(266, "Word导出"));
        Intent shared = null;
        // Polls the activity's own started intents until the share start appears.
        for (int i = 0; i < 250 && shared == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shared = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        File word = new File(record.getWordFilePath());
        try (java.util.zip.ZipFile docx = new java.util.zip.ZipFile(word)) {
            String xml = okio.Okio.buffer(okio.Okio.source(docx.getInputStream(docx.getEntry("word/document.xml")))).readUtf8();
            assertTrue(xml, xml.contains("预算已批准"));
        }
        assertTrue(shared.toString(), shared != null);
    }

    /** An upload cut off halfway (the task kept on the phone, half the bytes on the server) goes on from there when the screen opens again. */
    @Test
    public void interruptedUploadResumesWhereTheServerStopped() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        File wav = speech("good morning", "resume.wav");
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        // Integer division rounds down: a file of 10001 bytes gives 5000.
        int half = bytes.length / 2;
        // A server record at status 4 and chunk task 66 whose progress is half, with the first
        // half of the bytes written to the server's part file, named taskId_fileName.
        JsonObject held = new JsonObject();
        held.addProperty("id", "r6");
        held.addProperty("appFileID", "resume.wav");
        held.addProperty("voiceName", "早会");
        held.addProperty("voiceStatus", 4);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("r6", held);
        JsonObject upload = new JsonObject();
        upload.addProperty("taskId", 66L);
        upload.addProperty("fileName", wav.getName());
        upload.addProperty("fileSize", bytes.length);
        upload.addProperty("progress", half);
        ((Map<Long, JsonObject>) server.store.get("asr.chunkTasks")).put(66L, upload);
        java.nio.file.Files.write(new File(server.filesDir(), "66_" + wav.getName()).toPath(), java.util.Arrays.copyOf(bytes, half));
        // The matching task kept on the phone: the same task and record ids and the same byte
        // counts, saved so the screen finds it when it opens.
        unnamed.UploadTask task = new unnamed.UploadTask();
        task.setTaskId(66L);
        task.setRecordId("r6");
        task.setAppFileId("resume.wav");
        task.setFileType("1");
        task.setUploadByteCount(half);
        task.setTotalByteCount(bytes.length);
        unnamed.UploadTasks.save(task);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("r6");
        record.setAppFileID("resume.wav");
        record.setVoiceName("早会");
        record.setFileType(1);
        record.setVoiceStatus(4);
        record.setVoiceFilePath(wav.getPath());
        // Opened straight from an intent, with the record under activity_data and no router.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportAudioDetailActivity.class).putExtra("activity_data", record);
        ImportAudioDetailActivity activity = Robolectric.buildActivity(ImportAudioDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 600 && activity.adapter.getData().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        StringBuilder offsets = new StringBuilder();
        // Collects the offset of every uploadChunk call for task 66. Exactly one call, at half,
        // means the upload went on from there and did not start again at 0.
        for (LocalServer.Call call : server.calls) {
            if (call.path.endsWith("uploadChunk") && "66".equals(call.query.get("taskId"))) {
                offsets.append(call.query.get("offset")).append(' ');
            }
        }
        assertEquals(half + " ", offsets.toString());
        // The server's file must equal the original byte for byte, so the second half was appended
        // at the right place.
        assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(new File(server.filesDir(), "66_" + wav.getName()).toPath())));
        String shown = activity.adapter.getData().get(0).getSectionContent();
        assertTrue(shown, shown.contains("morning"));
    }

    /** Audio that can't be decoded leaves no partial wave, such as one an earlier, cut-off open left, for the next open to show. */
    @Test
    public void undecodableAudioLeavesNoPartialWave() throws Exception {
        LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        // Text bytes under an .mp3 name, plus a registered IOException, make the shadow player
        // fail on this file.
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp3");
        java.nio.file.Files.write(audio.toPath(), "not audio".getBytes());
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(audio.getPath()),
                new java.io.IOException("not audio"));
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setVoiceName("损坏的录音");
        record.setAppFileID("file-broken");
        record.setFileType(1);
        record.setVoiceStatus(0);
        record.setVoiceFilePath(audio.getPath());
        // An empty PCM cache file for this path and file id is made in advance, as a cut-off
        // earlier open would leave it; the test passes only once the screen deletes it.
        File part = unnamed.WaveCacheFiles.getPcmFile(audio.getPath(), "file-broken");
        part.getParentFile().mkdirs();
        assertTrue(part.createNewFile());
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.AstRouter.openImportAudioDetail(caller, record, 0, false);
        Robolectric.buildActivity(ImportAudioDetailActivity.class, org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        for (int i = 0; i < 250 && part.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(part.exists());
    }
}
