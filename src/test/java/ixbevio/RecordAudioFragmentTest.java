/*
 * Robolectric test of the record tab. It records the spoken phrase and saves it, following its
 * record on the LocalServer from creation to a finished local file with a matching size. It then
 * opens the record from the home list and transcribes it. Main-looper idling alternates with short
 * sleeps so that recording and requests off the main thread can progress. It shares the speech
 * source, the row lookup and the transcription helper with other test classes.
 */
package ixbevio;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AudioTranslateDetailActivity;
import com.evledex.asrsdk.ui.AudioTranslateDetailActivityTest;
import com.evledex.asrsdk.ui.TranscriptionActivity;
import com.evledex.asrsdk.ui.TranscriptionActivityTest;
import com.evledex.asrsdk.ui.VoiceListActivityTest;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Map;

import unnamed.AstRouter;
import unnamed.CloudAuthManagerTest;
import unnamed.FileStorage;
import unnamed.IdRes;
import unnamed.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recording made on the record tab is registered at its start and saved on the server with its file's size; opened from the list, its words show. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioFragmentTest {

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingIsSavedForLaterTranscription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TranscriptionActivityTest.speak("good morning everyone");
        // Every media source reports a 1500 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Tab 1 is the record tab.
        AstRouter.openTranscription(1);
        TranscriptionActivity screen = Robolectric.buildActivity(TranscriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        // Cleared so the recording's record is the map's one entry.
        records.clear();
        screen.findViewById(IdRes.ivRecordStart).performClick();
        // About three seconds in total: 150 rounds of idling the main looper and sleeping 20 ms.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The record exists on the server right after recording starts, with status 101.
        assertEquals(1, records.size());
        JsonObject record = records.values().iterator().next();
        assertEquals(101, record.get("voiceStatus").getAsInt());

        screen.findViewById(IdRes.ivRecordSave).performClick();
        // Up to about 30 seconds (1500 rounds of 20 ms), until the status is back to 0 and an
        // activity has been started.
        for (int i = 0; i < 1500 && (record.get("voiceStatus").getAsInt() != 0 || shadowOf(app).peekNextStartedActivity() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The local file is named by the record's appFileID.
        File audio = new File(FileStorage.getRecordDir(), record.get("appFileID").getAsString());
        assertEquals(1, records.size());
        assertEquals(0, record.get("voiceStatus").getAsInt());
        // More than 32000 bytes, one second of microphone data at the pace speak sets.
        assertTrue(audio.length() > 32000);
        assertEquals(audio.length(), record.get("fileSize").getAsLong());
        // Saving leads to the home screen.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(AstMainActivity.class.getName(), home.getComponent().getClassName());

        // opened from the home list, the recording is transcribed as the one record the server holds
        AstMainActivity main = Robolectric.buildActivity(AstMainActivity.class, home).setup().get();
        // Taps the saved record's row in the home list once it is listed.
        VoiceListActivityTest.row(main, main.findViewById(ResourceIds.rvMain), record.get("id").getAsString()).performClick();
        AudioTranslateDetailActivityTest.transcribe(Robolectric.buildActivity(AudioTranslateDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get(), "morning");
        // Transcribing did not add a second record.
        assertEquals(1, records.size());
    }
}
