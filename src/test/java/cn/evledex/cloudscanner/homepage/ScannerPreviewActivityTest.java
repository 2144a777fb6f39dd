/*
 * Drives the save-preview screen through two paths against the local server that sign-in returns.
 * In the first, a fresh run of pages opened with mode 1 is stored as a task owned by the signed-in
 * user, and the home screen started on back then syncs it, so the server's task store gains a
 * record with the same name. In the second, a task that already carries a server id is opened from
 * the database: its one server file record is downloaded into the task's enhance folder. After the
 * server record's delFlag is changed, a reopened preview shows a tip dialog whose confirm marks
 * the local task deleted. Every wait goes through ScannerLogin.await because the work ends on
 * other threads.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ScannerDbHelper;
import unnamed.TipDialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Saving the reviewed pages as a task (then created on the server), and opening a task of the server: its pages are fetched; a task deleted there is marked deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPreviewActivityTest {

    @Test
    public void reviewedPagesAreSavedAsATask() throws Exception {
        // The returned server is kept so that its store can be read once the sync has run.
        LocalServer server = ScannerLogin.signIn();
        // The licence is granted before the screen is built, because the enhancement the wait
        // below polls for runs behind the engine's licence check.
        ScannerLogin.licensed();
        ArrayList<BitmapBean> pages = new ArrayList<>();
        // Both pages carry the same task local id, and that id is the key for every lookup of the
        // saved task below.
        pages.add(ScannerLogin.page("1734600000001", "p1"));
        pages.add(ScannerLogin.page("1734600000001", "p2"));
        // These extras (resultPhotos, taskName, mode 1) are the ones the sort screen's finish
        // button hands on, as ScannerSortOperationActivityTest asserts.
        Intent intent = new Intent().putExtra("resultPhotos", pages).putExtra("taskName", "发票").putExtra("mode", 1);
        ScannerPreviewActivity preview = Robolectric.buildActivity(ScannerPreviewActivity.class, intent).setup().get();
        // Behind the engine's licence check each page is trimmed and enhanced.
        ScannerLogin.await(() -> ScannerLogin.enhanced("1734600000001"));

        // The task is found by its pages' local id. Its name must come from the taskName extra and
        // its owner from the signed-in user.
        ScannerResultEntity task = ScannerDbHelper.getResultByLocalId("1734600000001");
        assertEquals("发票", task.getName());
        assertEquals(CommonUtil.getLoginUserId(), task.getUser());
        // Two pages were passed in, so two bitmap rows are expected under the task's id.
        assertEquals(2, ScannerDbHelper.getBitmapsByTaskId("1734600000001").size());
        // Back on the home list, the saved task is synced: it is created on the server.
        preview.onBackPressed();
        // The Intent that back started is taken from the preview's shadow and used to build the
        // home screen, whose setup starts the sync.
        Robolectric.buildActivity(CloudScannerMainActivity.class, Shadows.shadowOf(preview).getNextStartedActivity()).setup();
        // task_id stays null until the server has created the task, so the test polls for it
        // before reading the server store.
        ScannerLogin.await(() -> ScannerDbHelper.getResultByLocalId("1734600000001").getTask_id() != null);
        // The store maps numeric ids to JSON records, so the local task_id string is parsed to a
        // long to find the record.
        Map<Long, JsonObject> tasks = (Map<Long, JsonObject>) server.store.get("scanner.tasks");
        assertEquals("发票", tasks.get(Long.parseLong(ScannerDbHelper.getResultByLocalId("1734600000001").getTask_id())).get("name").getAsString());
    }

    @Test
    public void serverTaskPagesAreFetchedAndADeletedTaskIsMarked() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        // A real picture file is used so that the record's size and path point at bytes that can
        // be copied when the page is fetched.
        File image = new File(ScannerLogin.picture("server-page.jpg"));
        JsonObject file = new JsonObject();
        file.addProperty("id", 9202L);
        // scanId ties file 9202 to task record 9201. sortNum 1 makes it the task's only page.
        file.addProperty("scanId", 9201L);
        file.addProperty("sortNum", 1);
        file.addProperty("size", image.length());
        file.addProperty("path", image.getAbsolutePath());
        file.addProperty("name", "server-page.jpg");
        ((Map<Long, JsonObject>) server.store.get("scanner.files")).put(9202L, file);
        JsonObject record = new JsonObject();
        record.addProperty("id", 9201L);
        // With delFlag 1 the pages are fetched. The value 2, set further down, is what makes the
        // reopened preview report the task as deleted.
        record.addProperty("delFlag", 1);
        Map<Long, JsonObject> tasks = (Map<Long, JsonObject>) server.store.get("scanner.tasks");
        tasks.put(9201L, record);

        // The local task is inserted straight through the DAO with task_id "9201", so it matches
        // the seeded server record. editAble is false and type is 1.
        ScannerResultEntity task = new ScannerResultEntity();
        task.setUser(CommonUtil.getLoginUserId());
        task.setTask_id("9201");
        task.setName("服务端任务");
        task.setType(1);
        task.setEditAble(false);
        ScannerDbHelper.daoSession.scannerResultEntityDao.insert(task);
        // Opening with the "entity" extra, rather than resultPhotos, makes the preview fetch the
        // task's pages by its task_id.
        Robolectric.buildActivity(ScannerPreviewActivity.class, new Intent().putExtra("entity", task)).setup();
        // A one-element array lets the lambda keep the list it reads, because a lambda can only
        // capture effectively final locals.
        List<BitmapBean>[] pages = new List[1];
        // The wait holds until exactly one page row exists and its download flag is set.
        ScannerLogin.await(() -> (pages[0] = ScannerDbHelper.getBitmapsByTaskId("9201")).size() == 1 && pages[0].get(0).getDownload());
        assertTrue(new File(pages[0].get(0).getEnhancePath()).length() > 0);
        assertTrue(pages[0].get(0).getEnhancePath(), pages[0].get(0).getEnhancePath().endsWith("9201/enhance/server-page.jpg"));

        // The map holds this same JsonObject, so changing it here changes what the server returns
        // on the next open.
        record.addProperty("delFlag", 2);
        Robolectric.buildActivity(ScannerPreviewActivity.class, new Intent().putExtra("entity", task)).setup();
        // The dialog appears only after the server answer arrives, so the test waits for it rather
        // than reading it at once.
        ScannerLogin.await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog2);
        TipDialog2 dialog = (TipDialog2) ShadowDialog.getLatestDialog();
        assertEquals("当前任务已被删除", dialog.titleView.getText().toString());
        dialog.confirmView.performClick();
        // The deleted flag is read from the task found by its server id, the same row that was
        // inserted above.
        assertTrue(ScannerDbHelper.getResultByTaskId("9201").getDeleted());
    }
}
