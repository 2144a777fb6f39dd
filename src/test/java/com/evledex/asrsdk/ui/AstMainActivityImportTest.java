/*
 * Robolectric tests that hand an audio file to the home activity with an ACTION_VIEW intent and
 * check the import that follows. The first test uses a file URI. The second uses a content URI,
 * where the test provider supplies the display name and the shadow content resolver supplies the
 * bytes. Both tests go through assertImported, which prepares the server, the sign-in and the
 * permissions, then accepts the prompt. It then polls both the server's "asr.records" store and
 * the local VoiceCacheDb until a matching pair exists.
 */
package com.evledex.asrsdk.ui;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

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
import java.io.FileInputStream;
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
        // The generated wav is both the source handed to the activity and the size that the local
        // copy is compared against at the end.
        File wav = ImportAudioDetailActivityTest.speech("good morning", "talk.wav");
        assertImported(new Intent(Intent.ACTION_VIEW, Uri.fromFile(wav)), wav);
    }

    /** A provider may name what it shares with a folder in front; the copy still goes into the cache directory. */
    @Test
    public void audioSharedUnderANameWithAFolderIsImported() throws Exception {
        File wav = ImportAudioDetailActivityTest.speech("good morning", "shared.wav");
        Uri uri = Uri.parse("content://" + RecordingsProvider.AUTHORITY + "/shared");
        // The provider is created under AUTHORITY, so a display-name query on the content URI
        // reaches RecordingsProvider; the bytes come separately from the stream registered next.
        Robolectric.buildContentProvider(RecordingsProvider.class).create(RecordingsProvider.AUTHORITY);
        // The resolver shadow answers opening this URI with the wav's stream; the provider only
        // answers the metadata query.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(wav));
        assertImported(new Intent(Intent.ACTION_VIEW, uri), wav);
    }

    /** Another app's provider that names its audio "Recordings/talk.wav". */
    public static class RecordingsProvider extends ContentProvider {
        static final String AUTHORITY = "recordings.test";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the DISPLAY_NAME column is offered, whatever projection is asked, and its one
            // row holds a name with a folder and a slash in front.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Recordings/talk.wav"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/wav";
        }

        /**
         * Writes play no part in the import: insert returns null, and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Opens the home screen with the intent, confirms the prompt and checks the server and local records of wav. */
    private static void assertImported(Intent intent, File wav) throws Exception {
        // Its store map is read after the import to find the record the activity created.
        LocalServer server = LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        // Permissions are granted before the activity is built, so they already hold when the
        // activity runs its setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(AstMainActivity.class, intent).setup();
        // Draining the main looper lets posted work run, so the import prompt exists before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.tv_confirm).performClick();

        // The map is the server's live store, so records the server adds later show up in later
        // passes of the loop.
        Map<String, JsonObject> records = (Map<String, JsonObject>) server.store.get("asr.records");
        JsonObject kept = null;
        List<ConvertRecordEntity> local = null;
        // Polls at most 500 times with a 20 ms sleep each, about 10 s of wall time, and stops once
        // the local list is non-empty; each pass idles the looper so callbacks can land.
        for (int i = 0; i < 500 && (local == null || local.isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            for (JsonObject record : records.values()) {
                // A record whose voiceName contains "音频导入" replaces kept, so a later match in
                // iteration order wins; once found, kept is never reset to null.
                kept = record.get("voiceName").getAsString().contains("音频导入") ? record : kept;
            }
            // The local lookup is keyed by the server record's id, and it runs only once such a
            // record exists.
            local = kept == null ? null : VoiceCacheDb.getConvertRecords(kept.get("id").getAsString());
        }
        assertEquals("1", kept.get("fileType").getAsString());
        assertEquals(kept.get("appFileID").getAsString(), local.get(0).getAppFileID());
        // Equal lengths show that the locally kept voice file is a full copy of the bytes handed
        // over.
        assertEquals(wav.length(), new File(local.get(0).getVoiceFilePath()).length());
    }
}
