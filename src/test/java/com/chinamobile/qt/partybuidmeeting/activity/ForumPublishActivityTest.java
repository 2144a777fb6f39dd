/*
 * Two Robolectric checks of ForumPublishActivity. The first starts the local server, stores a
 * login token and a company id in preferences, and hands the activity a picked PNG through
 * onActivityResult. It then fills the title and content and presses publish. Once the activity
 * finishes, it reads the last stored forum post from the server and checks its company id, title
 * and file address. The second checks that a character inserted into a title already at its limit
 * is dropped and the cursor does not move.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A forum post: its picture uploaded, the post sent with the picture's decrypted address. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishActivityTest {

    @Test
    public void postWithAPictureIsPublished() throws Exception {
        LocalServer server = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "loginToken", "token-1");
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "companyId", "company-1");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ForumPublishActivity activity = Robolectric.buildActivity(ForumPublishActivity.class).setup().get();
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(picture.getAbsolutePath(), "photo.png"));
        // onActivityResult is called directly with request code 256 and a one-element
        // ResultPickImage list, as the picker would answer.
        activity.onActivityResult(256, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        ((EditText) activity.findViewById(R.id.forum_publish_title_edit)).setText("标题");
        ((EditText) activity.findViewById(R.id.forum_publish_content_edit)).setText("内容");
        activity.findViewById(R.id.forum_publish_btn).performClick();
        // Publishing completes asynchronously. The loop idles the main looper and sleeps 20 ms up
        // to 500 times, about 10 s in all, and stops as soon as the activity finishes; the
        // assertion after it fails if that never happens.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // The last entry of forumPosts is taken, so posts stored earlier on the same server do not
        // affect the check.
        List<JsonObject> posts = server.list("forumPosts");
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("company-1", post.get("companyId").getAsString());
        assertEquals("标题", post.get("tieziTitle").getAsString());
        String fileUrl = post.getAsJsonArray("fileList").get(0).getAsJsonObject().get("fileUrl").getAsString();
        // The first file's fileUrl must start with the server's own /files/ address, so the post
        // carries an address the server itself serves.
        assertTrue(fileUrl, fileUrl.startsWith(server.url() + "/files/"));
    }

    @Test
    public void aCharacterTypedPastTheTitleLimitIsRemovedAndTheCursorStays() {
        ForumPublishActivity activity = Robolectric.buildActivity(ForumPublishActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.forum_publish_title_edit);
        // Sixty copies of 字 are set as the title and kept in full. Inserting 多 at position 30 must
        // leave the text unchanged and the selection at 30, so 60 of these characters are accepted
        // and a 61st is not.
        StringBuilder full = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            full.append('字');
        }
        title.setText(full);
        title.setSelection(30);
        title.getText().insert(30, "多");
        assertEquals(full.toString(), title.getText().toString());
        assertEquals(30, title.getSelectionStart());
    }
}
