/*
 * Robolectric tests that drive the transcription screen against a LocalServer started before each
 * test, with a signed-in user and audio and storage permissions granted. speak() synthesizes a
 * phrase with flite and installs it as the shadowed AudioRecord source. Recording then reads half
 * a second of silence, the phrase, then endless silence, paced like a real microphone; other test
 * classes reuse it. Each test speaks first, opens the screen through AstRouter and builds the
 * activity from the intent the router started. It then clicks buttons and polls with
 * CloudAuthManagerTest.await until text or server records appear; the source is cleared after each
 * test.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import localserver.LocalServer;
import unnamed.CloudAuthManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import com.google.gson.JsonObject;

import unnamed.AstRouter;
import unnamed.IdRes;
import unnamed.RecordFloatWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live transcription: speech at the microphone reaches the recognition socket and its words show on the screen. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The microphone says the phrase (flite's 16 kHz voice) after half a second and is silent
     * afterwards, at the pace of a real one (32000 bytes a second).
     */
    public static void speak(String phrase) throws Exception {
        File wav = File.createTempFile("speech", ".wav");
        // flite must be on the path; a non-zero exit fails the test before any audio source is
        // set.
        assertTrue(new ProcessBuilder("flite", "-voice", "slt", "-t", phrase, "-o", wav.getPath()).start().waitFor() == 0);
        byte[] file = Files.readAllBytes(wav.toPath());
        // The chunk search starts past the 12-byte RIFF header ("RIFF", size, "WAVE"); each chunk
        // is a 4-byte id followed by a little-endian size.
        int data = 12;
        while (!new String(file, data, 4, "US-ASCII").equals("data")) {
            // Skips one chunk: 8 header bytes plus its size, read from the two low bytes only, so
            // a 16-byte "fmt " chunk at 12 moves the search to 36.
            data += 8 + (file[data + 4] & 0xff) + ((file[data + 5] & 0xff) << 8);
        }
        // A zero-filled array whose first 16000 bytes stay zero, half a second at 32000 bytes a
        // second, followed by every byte after the data chunk's header.
        final byte[] speech = Arrays.copyOf(new byte[16000], 16000 + file.length - data - 8);
        System.arraycopy(file, data + 8, speech, 16000, file.length - data - 8);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // The buffer is zeroed first so any part past the speech reads as silence.
                Arrays.fill(buffer, offset, offset + size, (byte) 0);
                // Once position reaches the end, n is 0 and each later read is all silence.
                int n = Math.max(0, Math.min(size, speech.length - position));
                System.arraycopy(speech, position, buffer, offset, n);
                position += n;
                try {
                    // 32000 bytes a second is 32 bytes a millisecond, so a 3200-byte read sleeps
                    // 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read reports no bytes.
                    return 0;
                }
                // Reads keep reporting the full size even after the speech runs out.
                return size;
            }
        });
    }

    private LocalServer server;

    @Before
    public void start() throws Exception {
        // A fresh server for each test; the tests read its store maps and its session list.
        server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void quiet() {
        // Without this, the next test would read this test's speech source.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void spokenWordsAppearInTheLiveTranscript() throws Exception {
        // The source must be in place before recording starts reading from it.
        speak("good morning everyone");
        // Tab 0 is the live transcription tab; the intent the router started is read from the
        // application's shadow.
        AstRouter.openTranscription(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() runs the activity through create, start, resume and visible, so its views can be
        // clicked.
        ActivityController<TranscriptionActivity> controller = Robolectric.buildActivity(TranscriptionActivity.class, started).setup();
        TranscriptionActivity screen = controller.get();
        screen.findViewById(IdRes.bt_record).performClick();
        TextView transcript = screen.findViewById(IdRes.tv_content);
        // Polls until the recognized word shows; the phrase only starts half a second into the
        // audio.
        CloudAuthManagerTest.await(() -> transcript.getText().toString().contains("morning"));

        // The server keeps live records in a map keyed by record id; clearing it makes the saved
        // record its one entry.
        Map<String, JsonObject> saved = (Map<String, JsonObject>) server.store.get("asr.liveRecords");
        saved.clear();
        screen.findViewById(IdRes.bt_save).performClick();
        CloudAuthManagerTest.await(() -> saved.size() == 1);
        JsonObject record = saved.values().iterator().next();
        // The saved name contains "实时转写", and the result list carries a segment whose content is
        // exactly "morning".
        assertTrue(record.get("voiceName").getAsString().contains("实时转写"));
        assertTrue(record.get("resultDtoList").toString().contains("\"content\":\"morning\""));
        // Ends the activity's lifecycle before the list screen is built.
        controller.pause().stop().destroy();

        // In the list of all records the record is dispatched from its row
        VoiceListActivity list = Robolectric.buildActivity(VoiceListActivity.class).setup().get();
        // Finds the saved record's row by its id, waiting until the list shows it, and taps its
        // dispatch view.
        VoiceListActivityTest.row(list, list.findViewById(IdRes.rvList), saved.keySet().iterator().next()).findViewById(unnamed.TD.tv_dispatch).performClick();
        CloudAuthManagerTest.await(() -> list.getAstDispatchDialog() != null && list.getAstDispatchDialog().isShowing());
    }

    @Test
    public void floatWindowShowsTheRecordingOnOtherScreensAndLeadsBack() throws Exception {
        // Overlay permission lets the float window show.
        ShadowSettings.setCanDrawOverlays(true);
        speak("hello");
        AstRouter.openTranscription(0);
        ActivityController<TranscriptionActivity> controller =
                Robolectric.buildActivity(TranscriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        controller.get().findViewById(IdRes.bt_record).performClick();
        // A single shared instance, inspected below through its window, state text and root view.
        RecordFloatWindow window = RecordFloatWindow.getInstance();
        // A pause followed by resume leaves the screen in front, so the window stays hidden.
        controller.pause().resume();
        assertFalse(window.floatWindow.isShowing());

        controller.pause();
        // Another activity coming to the front while recording shows the window over it.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(window.floatWindow.isShowing());
        assertEquals("录音中", window.stateText.getText().toString());
        // Tapping record again while recording changes the window's state text.
        controller.get().findViewById(IdRes.bt_record).performClick();
        assertEquals("已暂停", window.stateText.getText().toString());
        // Tapping the window starts the transcription screen again.
        window.rootView.performClick();
        assertEquals(TranscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
