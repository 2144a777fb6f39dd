/*
 * Robolectric test of the voice quick input screen opened from the speech home, with the
 * microphone fed by TranscriptionActivityTest.speak and a LocalServer answering recognition and
 * saves. The input button is pressed and released by dispatching touch events. The test holds it
 * long enough for the phrase, waits for the words in the note and presses back. It then checks the
 * note in the server's speedRecords map, in the first home's adapter and in a newly built home.
 * touch() is reused by the socket tests.
 */
package com.evledex.asrsdk.ui.voicequickinput;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.TranscriptionActivityTest;
import com.google.gson.JsonObject;

import localserver.LocalServer;
import unnamed.CloudAuthManagerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.IdRes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice quick input: what is said while the button is held is written into the note, which leaving saves on the server and the home lists. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQuickInputActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void quiet() {
        // Keeps this test's speech away from the next test.
        ShadowAudioRecord.clearSource();
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (10, 10) inside the view, sent through dispatchTouchEvent so
        // the view handles it as a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void heldSpeechIsWrittenIntoTheNoteAndSaved() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TranscriptionActivityTest.speak("good morning everyone");
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        home.findViewById(unnamed.ResourceIds.voice_shorthand_view).performClick();
        VoiceQuickInputActivity screen = Robolectric.buildActivity(VoiceQuickInputActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View input = screen.findViewById(IdRes.llInput);
        for (int id : new int[]{IdRes.iv_recording_left, IdRes.iv_recording_center, IdRes.iv_recording_right}) {
            // The press waits until each of the three recording pictures has a drawable.
            CloudAuthManagerTest.await(() -> ((ImageView) screen.findViewById(id)).getDrawable() != null);
        }
        touch(input, MotionEvent.ACTION_DOWN);
        // while held, the recording pictures and 松开结束 show, and the button keeps its place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.findViewById(IdRes.tv_loose_the_end).getWidth() > 0);
        assertTrue(input.getHeight() > 0);
        // Held for three real seconds: speak feeds half a second of silence, then the phrase at
        // 32000 bytes a second.
        Thread.sleep(3000);
        touch(input, MotionEvent.ACTION_UP);
        TextView content = screen.findViewById(IdRes.etContent);
        CloudAuthManagerTest.await(() -> content.getText().toString().contains("morning"));

        Map<String, JsonObject> notes = (Map<String, JsonObject>) server.store.get("asr.speedRecords");
        // Cleared so the note saved on going back is the map's one entry.
        notes.clear();
        screen.onBackPressed();
        CloudAuthManagerTest.await(() -> notes.size() == 1);
        JsonObject note = notes.values().iterator().next();
        assertTrue(note.toString().contains("morning"));
        // the saved note is listed on the speech home, on its way back and when the home loads again
        CloudAuthManagerTest.await(() -> home.mAdapter.getData().stream().anyMatch(e -> note.get("id").getAsString().equals(e.getId())));
        // A newly built home loads the note from the server.
        AstMainActivity again = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        CloudAuthManagerTest.await(() -> again.mAdapter.getData().stream().anyMatch(e -> note.get("id").getAsString().equals(e.getId())));
    }
}
