package ixbevio;

import android.Manifest;
import android.app.Application;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.TranscriptionActivity;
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

import java.io.File;
import java.util.Map;

import unnamed.AstRouter;
import unnamed.FileStorage;
import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: a recording made on the record tab is registered at its start and saved on the server with its file's size. */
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
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the microphone hears a steady tone, at the pace of a real one (32000 bytes a second)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(sample * 2 * Math.PI * 440 / 16000));
                    buffer[i] = (byte) value;
                    buffer[i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        AstRouter.openTranscription(1);
        TranscriptionActivity screen = Robolectric.buildActivity(TranscriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        records.clear();
        screen.findViewById(IdRes.ivRecordStart).performClick();
        for (int i = 0; i < 75; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, records.size());
        JsonObject record = records.values().iterator().next();
        assertEquals(101, record.get("voiceStatus").getAsInt());

        screen.findViewById(IdRes.ivRecordSave).performClick();
        for (int i = 0; i < 1500 && (record.get("voiceStatus").getAsInt() != 0 || shadowOf(app).peekNextStartedActivity() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        File audio = new File(FileStorage.getRecordDir(), record.get("appFileID").getAsString());
        assertEquals(1, records.size());
        assertEquals(0, record.get("voiceStatus").getAsInt());
        assertTrue(audio.length() > 32000);
        assertEquals(audio.length(), record.get("fileSize").getAsLong());
        assertEquals(AstMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
