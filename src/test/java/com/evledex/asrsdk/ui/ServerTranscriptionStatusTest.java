/*
 * Covers server transcription endings other than success for an imported file: silence written as
 * a valid WAV, and a zero-filled file with no header. upload opens the detail screen with
 * automaticUpload set, so the upload starts without a tap; the tests then poll the server's record
 * store or the screen's uploadStatus. In the silent case the finished record is turned back into
 * an entity with Gson and reopened, and its tip text is checked. In the unreadable case the error
 * area must be visible.
 */
package com.evledex.asrsdk.ui;

import android.content.Intent;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import localserver.LocalServer;
import unnamed.CloudAuthManagerTest;
import unnamed.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Statuses the server ends on besides 1: 16 for a file holding no speech, 3 for one it cannot read, and what the detail screen shows for them. */
@RunWith(RobolectricTestRunner.class)
public class ServerTranscriptionStatusTest {

    /** Two seconds of 16 kHz 16-bit mono silence as a WAV file. */
    static File silence(String name) throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 64000 data bytes: 16000 samples/s × 2 bytes × 1 channel × 2 s.
        int data = 64000;
        ByteBuffer file = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + data, fmt chunk length 16, PCM format 1, 1
        // channel, 16000 Hz, byte rate 32000 (16000 × 2), block align 2, 16 bits, then the data
        // chunk length. The data bytes stay zero from allocate, which is silence.
        file.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        Files.write(wav.toPath(), file.array());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return wav;
    }

    /** Opens the detail screen of an imported file as the list does, set to upload at once. */
    static ImportAudioDetailActivity upload(File audio, String fileId) {
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setVoiceName("导入录音");
        record.setAppFileID(fileId);
        record.setFileType(1);
        record.setVoiceStatus(0);
        record.setVoiceFilePath(audio.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportAudioDetailActivity.class);
        intent.putExtra("activity_data", record);
        // automaticUpload makes the screen begin uploading as soon as it opens.
        intent.putExtra("automaticUpload", true);
        return Robolectric.buildActivity(ImportAudioDetailActivity.class, intent).setup().get();
    }

    @Test
    public void silentUploadEndsAtStatus16AndShowsAsSilent() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        File audio = silence("silent.wav");
        upload(audio, "file-silent");

        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        // The server's id isn't known in advance, so the record is found by status 16 among all
        // the records held.
        CloudAuthManagerTest.await(() -> records.values().stream().anyMatch(r -> r.get("voiceStatus").getAsInt() == 16));
        JsonObject kept = records.values().stream().filter(r -> r.get("voiceStatus").getAsInt() == 16).findFirst().get();
        assertEquals("file-silent", kept.get("appFileID").getAsString());

        // opened again with the record as the server lists it
        ConvertRecordEntity listed = new Gson().fromJson(kept, ConvertRecordEntity.class);
        // The local audio path is set on the entity built from the server's JSON before the screen
        // is reopened.
        listed.setVoiceFilePath(audio.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportAudioDetailActivity.class).putExtra("activity_data", listed);
        ImportAudioDetailActivity shown = Robolectric.buildActivity(ImportAudioDetailActivity.class, intent).setup().get();
        assertEquals("音频文件为静音音频", ((TextView) shown.findViewById(IdRes.tvTranslateingErrorTip)).getText().toString());
    }

    @Test
    public void unreadableUploadEndsAtStatus3AndOffersToTranscribeAgain() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.wav");
        // 4000 zero bytes with no WAV header. Registering them with the shadow player lets the
        // screen open and upload the file, so the status 3 asserted below comes from the server.
        Files.write(audio.toPath(), new byte[4000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ImportAudioDetailActivity screen = upload(audio, "file-broken");

        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        // the screen asks every 5 s (clock moved on as it waits)
        for (int i = 0; i < 600 && screen.uploadStatus != 3; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The server's record, looked up by the id the upload controller holds, must also be at 3,
        // and the error layout must be visible.
        assertEquals(3, records.get(screen.uploadController.getConvertRecordEntity().getId()).get("voiceStatus").getAsInt());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(IdRes.rlTranslateError).getVisibility());
    }
}
