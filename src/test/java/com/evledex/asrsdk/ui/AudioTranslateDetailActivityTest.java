package com.evledex.asrsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import unnamed.CloudAuthManagerTest;
import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A10: a transcribed recording opened from a list shows its text; renamed on the screen, the server keeps the new name. */
@RunWith(RobolectricTestRunner.class)
public class AudioTranslateDetailActivityTest {

    @Test
    public void recordingShowsItsTextAndIsRenamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        CloudAuthManagerTest.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject held = AstResultActivity2Test.liveRecord("t10", new String[][]{{"会议", "0", "800", "n"}, {"开始", "800", "1500", "p"}});
        held.addProperty("recordType", 2);
        held.addProperty("fileType", 0);
        ((Map<String, JsonObject>) server.store.get("asr.records")).put("t10", held);
        ConvertRecordEntity record = new ConvertRecordEntity();
        record.setId("t10");
        record.setAppFileID("file-t10");
        record.setVoiceName("项目例会");
        record.setRecordType(2);
        record.setVoiceStatus(1);
        record.setVoiceFilePath(ImportAudioDetailActivityTest.speech("meeting starts", "t10.wav").getPath());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AstMainActivity.Launcher.launchRecord(caller, 0, record);
        AudioTranslateDetailActivity screen = Robolectric.buildActivity(AudioTranslateDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView text = screen.findViewById(unnamed.IdRes.tv_content);
        CloudAuthManagerTest.await(() -> text.getText().toString().contains("会议开始"));
        assertEquals(screen.getString(unnamed.RStrings.export_text), ((TextView) screen.findViewById(ViewIds.tvExportText)).getText().toString());

        screen.findViewById(ViewIds.tvRightConfirm).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ViewIds.etName)).setText("周例会");
        rename.findViewById(ViewIds.tvConfirm).performClick();
        CloudAuthManagerTest.await(() -> held.get("voiceName").getAsString().equals("周例会"));
        CloudAuthManagerTest.await(() -> server.<JsonObject>list("asr.events").stream().anyMatch(e ->
                e.get("sourceDataId").getAsString().equals("t10") && e.get("operateType").getAsString().equals("8")));
    }
}
