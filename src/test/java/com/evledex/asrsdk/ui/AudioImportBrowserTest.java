/*
 * Walks the in-app import path with a wav placed at the root of external storage: home import
 * entry, then the import guide, the picker, the folder browser, and the first row of the browser.
 * Each screen is built from the intent the previous one started. After the prompt is confirmed,
 * the browser finishing marks the end of the import. The test then finds the server record named
 * with "音频导入", checks the matching local record and the size of its file, and checks that the
 * picker and the guide have finished.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.ui.audiopicker.ui.LocalAudioFilePickerImportGuideActivity;
import com.evledex.asrsdk.ui.audiopicker.ui.browser.LocalAudioBrowserActivity;
import com.evledex.asrsdk.ui.audiopicker.ui.picker.LocalAudioFilePickerActivity;
import com.google.gson.JsonObject;

import localserver.LocalServer;
import unnamed.CloudAuthManagerTest;
import unnamed.IdRes;
import unnamed.VoiceCacheDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the in-app picker: import guide -> picker -> folder browser -> confirm; the file becomes a server record and a local one, and the import screens close. */
@RunWith(RobolectricTestRunner.class)
public class AudioImportBrowserTest {

    @Test
    public void fileChosenInTheBrowserIsImportedAndTheImportScreensClose() throws Exception {
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test clicks the browser's first row, so this file is expected to be what that row
        // lists.
        File wav = new File(Environment.getExternalStorageDirectory(), "meeting.wav");
        // Files.copy without options throws FileAlreadyExistsException if the target already
        // exists.
        Files.copy(ImportAudioDetailActivityTest.speech("good morning", "meeting.wav").toPath(), wav.toPath());

        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        home.findViewById(unnamed.ResourceIds.audio_import_view).performClick();
        Activity guide = Robolectric.buildActivity(LocalAudioFilePickerImportGuideActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        guide.findViewById(IdRes.llImportLocalAudio).performClick();
        LocalAudioFilePickerActivity picker = Robolectric.buildActivity(LocalAudioFilePickerActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // The picker's right-hand view starts the folder browser.
        picker.rightMoreView.performClick();
        LocalAudioBrowserActivity browser = Robolectric.buildActivity(LocalAudioBrowserActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView files = browser.findViewById(IdRes.rvFolder);
        // Draining the looper lets the folder listing bind before the first row is read.
        ShadowLooper.idleMainLooper();
        files.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.tv_confirm).performClick();

        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        // The import is treated as finished once the browser is finishing, so the records are read
        // only after that.
        CloudAuthManagerTest.await(() -> browser.isFinishing());
        // findFirst().get() throws NoSuchElementException if no record's name contains "音频导入".
        JsonObject kept = records.values().stream().filter(r -> r.get("voiceName").getAsString().contains("音频导入")).findFirst().get();
        List<ConvertRecordEntity> local = VoiceCacheDb.getConvertRecords(kept.get("id").getAsString());
        assertEquals(kept.get("appFileID").getAsString(), local.get(0).getAppFileID());
        assertEquals(wav.length(), new File(local.get(0).getVoiceFilePath()).length());
        // the picker and the guide close once the import is done
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertTrue(guide.isFinishing());
    }
}
