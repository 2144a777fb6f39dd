/*
 * Robolectric tests of how voice quick input copes when the LocalServer's recognition socket fails
 * with 31019, caused by putting asr.istFault into the server's store while the button is held. The
 * server's asr.istSessions list counts connections. One fault gives a second session and the words
 * still reach the note. A fault on each of two connections ends the press without a third. After
 * each test the audio source is cleared and the recognizer released.
 */
package com.evledex.asrsdk.ui.voicequickinput;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.TranscriptionActivityTest;

import localserver.LocalServer;
import unnamed.CloudAuthManagerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voice quick input over the recognition socket: a 31019 error closes the connection and a new one takes the rest of the speech. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQuickInputSocketTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
        // as leaving the screen does: the recognizer's static recorder must not reach the next test half released
        unnamed.AstRecognizer.release();
    }

    @Test
    public void serviceError31019ReconnectsAndTheSpeechStillArrives() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A long phrase, so speech is still coming when the second connection opens.
        TranscriptionActivityTest.speak("okay then, one moment please. good morning everyone");
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        home.findViewById(unnamed.ResourceIds.voice_shorthand_view).performClick();
        ActivityController<VoiceQuickInputActivity> controller = Robolectric.buildActivity(VoiceQuickInputActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        View input = controller.get().findViewById(IdRes.llInput);
        // The list is read as it grows; the awaits below count its size.
        List<String> sessions = server.list("asr.istSessions");
        VoiceQuickInputActivityTest.touch(input, MotionEvent.ACTION_DOWN);
        // The first connection opens on the press.
        CloudAuthManagerTest.await(() -> sessions.size() == 1);
        // more than a second into the session (reconnects are spaced by a second), the service answers 31019
        Thread.sleep(1100);
        // From here on the server answers the open session with 31019.
        server.store.put("asr.istFault", "31019");
        // The rest of the phrase is spoken during these 4.5 seconds, after the reconnect.
        Thread.sleep(4500);
        VoiceQuickInputActivityTest.touch(input, MotionEvent.ACTION_UP);
        TextView content = controller.get().findViewById(IdRes.etContent);
        CloudAuthManagerTest.await(() -> content.getText().toString().contains("morning"));
        // Exactly one reconnect for one fault.
        assertEquals(2, sessions.size());
    }

    @Test
    public void aThirdConnectionIsNotTriedAndTheButtonIsReset() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TranscriptionActivityTest.speak("hello");
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        home.findViewById(unnamed.ResourceIds.voice_shorthand_view).performClick();
        VoiceQuickInputActivity screen = Robolectric.buildActivity(VoiceQuickInputActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View input = screen.findViewById(IdRes.llInput);
        TextView label = screen.findViewById(IdRes.tvInput);
        List<String> sessions = server.list("asr.istSessions");
        // Cleared so the count starts from this press.
        sessions.clear();
        VoiceQuickInputActivityTest.touch(input, MotionEvent.ACTION_DOWN);
        // Each round waits for connection n with the held label showing, passes the one-second
        // spacing and then injects a fault.
        for (int n = 1; n <= 2; n++) {
            // An effectively final copy of n for the lambda.
            final int open = n;
            CloudAuthManagerTest.await(() -> sessions.size() == open && label.getText().toString().equals("松开结束"));
            Thread.sleep(1100);
            server.store.put("asr.istFault", "31019");
        }
        // two connections per press: the second failure gives up and the button is back while still held
        CloudAuthManagerTest.await(() -> label.getText().toString().equals("按住说话"));
        // 1.5 seconds, past the one-second spacing, gives any third attempt time to appear.
        Thread.sleep(1500);
        assertEquals(2, sessions.size());
        VoiceQuickInputActivityTest.touch(input, MotionEvent.ACTION_UP);
    }
}
