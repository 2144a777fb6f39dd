package ixbevio;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.ui.TranscriptionActivity;
import com.evledex.asrsdk.ui.TranscriptionActivityTest;

import localserver.LocalServer;
import unnamed.AstRouter;
import unnamed.CloudAuthManagerTest;
import unnamed.IdRes;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live transcription when the recognition socket fails: 31019 and other closes reconnect, 1006 shows the network tip, 30009 moves to record mode or, after some text, offers to wait. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionFragmentSocketTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private ActivityController<TranscriptionActivity> controller;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
        server.store.remove("asr.istRefuse");
        controller.pause().stop().destroy();
    }

    /** Opens the live tab as the program does and starts recording what the microphone says. */
    private TranscriptionActivity record(String phrase) throws Exception {
        TranscriptionActivityTest.speak(phrase);
        AstRouter.openTranscription(0);
        controller = Robolectric.buildActivity(TranscriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        controller.get().findViewById(IdRes.bt_record).performClick();
        return controller.get();
    }

    @Test
    public void serviceError31019AndDroppedConnectionReconnectAndGoOnTranscribing() throws Exception {
        server.store.put("asr.istFault", "31019");
        TranscriptionActivity screen = record("good morning everyone");
        List<String> sessions = server.list("asr.istSessions");
        CloudAuthManagerTest.await(() -> sessions.size() == 2);
        TextView transcript = screen.findViewById(IdRes.tv_content);
        CloudAuthManagerTest.await(() -> transcript.getText().toString().contains("morning"));

        // 1006 (no close frame): the network tip shows, the next audio reconnects and hides it again.
        // This machine has no ping, so the fragment's ping each second would show the tip too: it
        // stops hearing it, and the reconnect waits until the tip is seen.
        TranscriptionFragment live = screen.realtimeFragment;
        EventBus.getDefault().unregister(live);
        ShadowLooper.idleMainLooper();
        View tip = live.tipLayout;
        tip.setVisibility(View.GONE);
        live.asrEngine.lastReconnectTime = Long.MAX_VALUE / 2;
        int before = sessions.size();
        server.store.put("asr.istFault", "1006");
        CloudAuthManagerTest.await(() -> tip.getVisibility() == View.VISIBLE);
        live.asrEngine.lastReconnectTime = 0;
        CloudAuthManagerTest.await(() -> sessions.size() > before && tip.getVisibility() == View.GONE);
    }

    @Test
    public void noFreeResource30009BeforeAnyTextSwitchesToRecordMode() throws Exception {
        server.list("asr.istSessions").clear();
        server.store.put("asr.istRefuse", "30009");
        TranscriptionActivity screen = record("hello");
        TranscriptionFragment live = screen.realtimeFragment;
        CloudAuthManagerTest.await(() -> live.switchDialog != null && live.switchDialog.isShowing());
        live.switchDialog.confirmView.performClick();
        assertEquals(1, screen.viewPager.getCurrentItem());
        // the refused handshakes opened no session
        assertTrue(server.list("asr.istSessions").isEmpty());
    }

    @Test
    public void noFreeResourceAfterSomeTextOffersToWaitAndWaitingKeepsItQuiet() throws Exception {
        TranscriptionActivity screen = record("good morning everyone");
        TranscriptionFragment live = screen.realtimeFragment;
        TextView transcript = screen.findViewById(IdRes.tv_content);
        CloudAuthManagerTest.await(() -> transcript.getText().toString().contains("morning"));

        // the service closes the session (1011) and then has no free resource for the reconnects
        server.store.put("asr.istRefuse", "30009");
        server.store.put("asr.istFault", "1011");
        CloudAuthManagerTest.await(() -> live.noResourceDialog != null && live.noResourceDialog.isShowing());
        assertEquals("继续等待", live.noResourceDialog.cancelView.getText().toString());
        live.noResourceDialog.cancelView.performClick();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(live.noResourceDialog.isShowing());
        assertEquals(0, screen.viewPager.getCurrentItem());
    }
}
