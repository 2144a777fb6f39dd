package com.evledex.asrsdk.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;

import unnamed.VoiceCacheDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio handed over by another app ("open with") is imported after the prompt: a server record and a local one. */
@RunWith(RobolectricTestRunner.class)
public class AstMainActivityImportTest {

    @Test
    public void audioOpenedFromAnotherAppIsImported() throws Exception {
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File wav = ImportAudioDetailActivityTest.speech("good morning", "talk.wav");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(wav));
        Robolectric.buildActivity(AstMainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.tv_confirm).performClick();

        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        JsonObject kept = null;
        List<ConvertRecordEntity> local = null;
        for (int i = 0; i < 500 && (local == null || local.isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            for (JsonObject record : records.values()) {
                kept = record.get("voiceName").getAsString().contains("音频导入") ? record : kept;
            }
            local = kept == null ? null : VoiceCacheDb.getConvertRecords(kept.get("id").getAsString());
        }
        assertEquals("1", kept.get("fileType").getAsString());
        assertEquals(kept.get("appFileID").getAsString(), local.get(0).getAppFileID());
        assertEquals(wav.length(), new File(local.get(0).getVoiceFilePath()).length());
    }
}
