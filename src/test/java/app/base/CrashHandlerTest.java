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

/** A crash is kept on the phone and its trace reaches the server at the SDK's next start, then the record is dropped. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashTraceIsUploadedAtTheNextStart() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        CrashHandler.SingletonHolder.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("扫描崩溃"));
        assertEquals(1, ScannerDbHelper.daoSession.asrErrorInfoDao.count());

        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", null);
        List<String> crashes = server.list("scanner.crashes");
        ScannerLogin.await(() -> !crashes.isEmpty() && ScannerDbHelper.daoSession.asrErrorInfoDao.count() == 0);
        assertTrue(crashes.toString(), crashes.get(0).contains("java.lang.IllegalStateException: 扫描崩溃"));
        assertTrue(crashes.get(0).contains("user-app-1-uid-1"));
        assertEquals(0, ScannerDbHelper.daoSession.asrErrorInfoDao.count());
    }
}
