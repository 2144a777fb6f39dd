package app.base;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.ScannerLogin;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.ScannerDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A crash is kept on the phone and its trace reaches the server at the SDK's next start, then the record is dropped; offline it is kept. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashTraceIsUploadedAtTheNextStartAndKeptWhileOffline() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        CrashHandler.SingletonHolder.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("扫描崩溃"));
        assertEquals(1, ScannerDbHelper.daoSession.asrErrorInfoDao.count());

        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", null);
        List<String> crashes = server.list("scanner.crashes");
        ScannerLogin.await(() -> !crashes.isEmpty() && ScannerDbHelper.daoSession.asrErrorInfoDao.count() == 0);
        assertTrue(crashes.toString(), crashes.get(0).contains("java.lang.IllegalStateException: 扫描崩溃"));
        assertTrue(crashes.get(0).contains("user-app-1-uid-1"));
        assertEquals(0, ScannerDbHelper.daoSession.asrErrorInfoDao.count());

        // Offline at the start after that: the record stays for later, and the failed upload is
        // not itself stored as a crash.
        CrashHandler.SingletonHolder.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("离线崩溃"));
        LocalServer.stop();
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", null);
        Thread.sleep(2000);
        assertEquals(1, ScannerDbHelper.daoSession.asrErrorInfoDao.count());
    }
}
