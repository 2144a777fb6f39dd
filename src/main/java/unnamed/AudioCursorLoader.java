/*
 * Sets up a support-library CursorLoader that queries the external MediaStore files table for
 * files of three audio MIME types, newest first. All query parts are fixed in the constructor, so
 * callers only need to start the loader.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class AudioCursorLoader extends CursorLoader {

    /**
     * The order here is the order of the cursor's columns. "duration" is passed as a raw column
     * name.
     */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            "duration"
    };

    public AudioCursorLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // Three "=?" placeholders are joined with "or", one for each selection argument below.
        // Adding a type needs both a new placeholder and a new argument.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        setSelection(selection);
        setSelectionArgs(new String[] {
                "audio/mpeg",
                "audio/mp3",
                "audio/x-ms-wma"
        });
    }
}
