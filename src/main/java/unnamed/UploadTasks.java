package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * The chunked uploads not finished yet, kept on the device by the file server's task id (one row
 * per task, the {@link UploadTask} as JSON), so that an upload can be resumed after the screen or
 * the app was closed.
 */
public class UploadTasks extends SQLiteOpenHelper {
    private static UploadTasks instance;
    private static final Gson GSON = new Gson();

    private UploadTasks(Context context) {
        super(context, "upload_task.db", null, 1);
    }

    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new UploadTasks(AppContext.get());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE upload_task (task_id INTEGER PRIMARY KEY, record_id TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the task (a task without a server id yet is not stored). */
    public static void save(UploadTask task) {
        if (task.getTaskId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("record_id", task.getRecordId());
        values.put("json", GSON.toJson(task));
        db().insertWithOnConflict("upload_task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(UploadTask task) {
        if (task.getTaskId() == null) {
            return;
        }
        db().delete("upload_task", "task_id = ?", new String[]{String.valueOf(task.getTaskId())});
    }

    /** The stored task with this id, or null. */
    public static UploadTask queryTask(long taskId) {
        try (Cursor cursor = db().query("upload_task", new String[]{"json"}, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, null)) {
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), UploadTask.class) : null;
        }
    }

    /** The id of the stored task of the record (the one with the highest id), or null when it has none. */
    public static Long queryTaskId(String recordId) {
        if (recordId == null) {
            return null;
        }
        try (Cursor cursor = db().query("upload_task", new String[]{"task_id"}, "record_id = ?",
                new String[]{recordId}, null, null, "task_id DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }
}
