/*
 * Starts the scanner SDK against the local server and waits for its init. It then stores a task
 * that exists only on the phone, with one page whose enhanced image is a 4-byte file, and runs
 * ScannerUploader. The test polls the server's file store until a file of size 4 appears. It then
 * checks that the task got a server id, that the server holds the task under that id with its
 * name, and that the file's scanId is that id.
 */
package unnamed;

import android.content.pm.Signature;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Background sync: a task made on the phone is created on the server with its page's image. */
@RunWith(RobolectricTestRunner.class)
public class ScannerUploaderTest {

    @Test
    public void localTaskIsCreatedOnTheServerWithItsPage() throws Exception {
        LocalServer server = LocalServer.start();
        // Same certificate record as the sign-in tests set, in place before CloudScannerInit.init
        // makes its signed request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        CloudScannerInit.init(RuntimeEnvironment.getApplication(), "app-1", "key-1", 2, "uid-1", null);
        // Up to 500 rounds of 20 ms; on time-out the loop ends without failing, so a failed init
        // shows only later, as failing checks.
        for (int i = 0; i < 500 && !CloudScannerInit.isInit(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        // Four bytes, so the uploaded file can be told apart below by size 4.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        // No task_id is set here; after the sync, getResultByLocalId finds this task carrying the
        // id the server gave it.
        task.setLocal_id("local-sync-1");
        task.setName("发票");
        task.setType(1);
        task.setUpdate(true);
        task.setDate("2026-12-19 10:00:00");
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        BitmapBean page = new BitmapBean();
        page.setUser(CommonUtil.getLoginUserId());
        // The page refers to its task by the task's local id, since the task has no server id yet.
        page.setTaskId("local-sync-1");
        page.setLocalId("page-sync-1");
        page.setIndex(1);
        page.setEnhancePath(image.getAbsolutePath());
        ScannerDbHelper.saveBitmaps(new ArrayList<>(Collections.singletonList(page)));

        ScannerUploader.getInstance().startUpload();
        Map<Long, JsonObject> files = (Map<Long, JsonObject>) server.store.get("scanner.files");
        JsonObject uploaded = null;
        // Up to 500 rounds of 20 ms. Each round keeps the last file of size 4 seen. If none ever
        // appears, uploaded stays null and the last line throws.
        for (int i = 0; i < 500 && uploaded == null; i++) {
            Thread.sleep(20);
            for (JsonObject file : files.values()) {
                uploaded = file.has("size") && file.get("size").getAsInt() == 4 ? file : uploaded;
            }
        }
        String taskId = ScannerDbHelper.getResultByLocalId("local-sync-1").getTask_id();
        Map<Long, JsonObject> tasks = (Map<Long, JsonObject>) server.store.get("scanner.tasks");
        // Server keys are Long, so the task id text stored on the phone is parsed to look the task
        // up.
        assertEquals("发票", tasks.get(Long.parseLong(taskId)).get("name").getAsString());
        assertEquals(Long.parseLong(taskId), uploaded.get("scanId").getAsLong());
    }
}
