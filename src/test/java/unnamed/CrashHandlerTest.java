/*
 * Signs in, then lets a plain thread die with an uncaught exception. Exactly one error must then
 * be stored in VoiceCacheDb, and nothing matching it may be in the server's asr.crashes list yet.
 * A second sign-in must upload the stored crash to that list and empty the local store.
 */
package unnamed;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A crash after the speech SDK's start is kept on the device and uploaded at its next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsKeptThenUploadedAtTheNextStart() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        // nanoTime makes the message unique, so crashes from earlier runs in the server's list
        // cannot match it.
        String reason = "disk full " + System.nanoTime();
        String message = "IllegalStateException: " + reason;
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(reason);
        });
        crashing.start();
        // The uncaught exception is handled on the dying thread itself, so once join returns the
        // stored record can be checked right away.
        crashing.join();
        assertEquals(1, VoiceCacheDb.getAllAppError().size());
        List<JsonObject> uploaded = server.list("asr.crashes");
        assertTrue(uploaded.stream().noneMatch(crash -> crash.get("errorInfo").getAsString().contains(message)));

        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        CloudAuthManagerTest.await(() -> VoiceCacheDb.getAllAppError().isEmpty());
        assertTrue(uploaded.stream().anyMatch(crash -> crash.get("errorInfo").getAsString().contains(message)));
    }
}
