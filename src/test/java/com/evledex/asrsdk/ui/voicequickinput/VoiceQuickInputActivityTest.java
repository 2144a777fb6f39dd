package com.evledex.asrsdk.ui.voicequickinput;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.Map;

import unnamed.IdRes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice quick input: what is said while the button is held is written into the note, which leaving saves on the server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQuickInputActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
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
        touch(input, MotionEvent.ACTION_DOWN);
        Thread.sleep(3000);
        touch(input, MotionEvent.ACTION_UP);
        TextView content = screen.findViewById(IdRes.etContent);
        CloudAuthManagerTest.await(() -> content.getText().toString().contains("morning"));

        Map<String, JsonObject> notes = (Map<String, JsonObject>) server.store.get("asr.speedRecords");
        notes.clear();
        screen.onBackPressed();
        CloudAuthManagerTest.await(() -> notes.size() == 1);
        assertTrue(notes.values().iterator().next().toString().contains("morning"));
    }
}
