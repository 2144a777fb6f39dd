package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordDetail;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The ASR SDK's records on the device, one SQLite table per kind, each row the record as JSON:
 * recordings not yet on the server (by appFileId), the server's records (by id or appFileId and
 * type), transcripts (by id), record details (by "id_type") and crash logs.
 */
public class VoiceCacheDb extends SQLiteOpenHelper {
    private static VoiceCacheDb instance;
    private static final Gson GSON = new Gson();

    private VoiceCacheDb(Context context) {
        super(context, "voice_cache.db", null, 1);
    }

    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new VoiceCacheDb(AppContext.get());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE audio_cache (app_file_id TEXT PRIMARY KEY, type INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE convert_record (row_key TEXT PRIMARY KEY, id TEXT, app_file_id TEXT, type INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE result_voice (id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE record_detail (detail_key TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE app_error (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static <T> List<T> query(String table, Class<T> type, String where, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query(table, new String[]{"json"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- recordings kept until the server has them ----

    public static void saveAudioCache(AudioRecordCache cache) {
        ContentValues values = new ContentValues();
        values.put("app_file_id", cache.getAppFileId());
        values.put("type", cache.getType());
        values.put("json", GSON.toJson(cache));
        db().insertWithOnConflict("audio_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateCache(AudioRecordCache cache) {
        saveAudioCache(cache);
    }

    public static AudioRecordCache getAudioCache(String appFileId) {
        return first(query("audio_cache", AudioRecordCache.class, "app_file_id = ?", String.valueOf(appFileId)));
    }

    public static AudioRecordCache getCache(String appFileId) {
        return getAudioCache(appFileId);
    }

    public static List<AudioRecordCache> getAudioCaches() {
        return query("audio_cache", AudioRecordCache.class, null);
    }

    /** @param type 0 live transcription, 1 recording or imported audio */
    public static List<AudioRecordCache> getCaches(int type) {
        return query("audio_cache", AudioRecordCache.class, "type = ?", String.valueOf(type));
    }

    public static void deleteAudioCache(String appFileId) {
        db().delete("audio_cache", "app_file_id = ?", new String[]{String.valueOf(appFileId)});
    }

    public static void deleteCache(String appFileId) {
        deleteAudioCache(appFileId);
    }

    public static void delete(AudioRecordCache cache) {
        deleteAudioCache(cache.getAppFileId());
    }

    // ---- the server's records ----

    public static void saveConvertRecord(ConvertRecordEntity entity) {
        String key = TextUtils.isEmpty(entity.getId()) ? entity.getAppFileID() : entity.getId();
        ContentValues values = new ContentValues();
        values.put("row_key", key + "_" + entity.getType());
        values.put("id", entity.getId());
        values.put("app_file_id", entity.getAppFileID());
        values.put("type", entity.getType());
        values.put("json", GSON.toJson(entity));
        db().insertWithOnConflict("convert_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insert(ConvertRecordEntity entity) {
        saveConvertRecord(entity);
    }

    public static ConvertRecordEntity getConvertRecord(String appFileId) {
        return first(query("convert_record", ConvertRecordEntity.class, "app_file_id = ?", String.valueOf(appFileId)));
    }

    public static List<ConvertRecordEntity> getConvertRecords(String id) {
        return query("convert_record", ConvertRecordEntity.class, "id = ?", String.valueOf(id));
    }

    public static List<ConvertRecordEntity> getConvertRecordsByType(String id, int type) {
        return query("convert_record", ConvertRecordEntity.class, "id = ? AND type = ?", String.valueOf(id), String.valueOf(type));
    }

    /** @param type 0 live transcription, 1 recorded or imported audio, 2 voice-quick note */
    public static List<ConvertRecordEntity> getRecords(int type) {
        return query("convert_record", ConvertRecordEntity.class, "type = ?", String.valueOf(type));
    }

    public static void deleteRecords(int type) {
        db().delete("convert_record", "type = ?", new String[]{String.valueOf(type)});
    }

    public static void deleteConvertRecord(String appFileId) {
        db().delete("convert_record", "app_file_id = ?", new String[]{String.valueOf(appFileId)});
    }

    public static void deleteQuickRecord(String id) {
        db().delete("convert_record", "id = ? AND type = 2", new String[]{String.valueOf(id)});
    }

    // ---- transcripts and details ----

    public static void saveResultVoice(ResultVoice voice) {
        ContentValues values = new ContentValues();
        values.put("id", voice.getId());
        values.put("json", GSON.toJson(voice));
        db().insertWithOnConflict("result_voice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static ResultVoice getResultVoice(String id) {
        return first(query("result_voice", ResultVoice.class, "id = ?", String.valueOf(id)));
    }

    public static RecordDetail getDetail(String key) {
        return first(query("record_detail", RecordDetail.class, "detail_key = ?", key));
    }

    // ---- crash logs waiting for upload ----

    public static void insertAppError(AsrErrorInfo2 info) {
        ContentValues values = new ContentValues();
        values.put("json", GSON.toJson(info));
        db().insert("app_error", null, values);
    }

    public static List<AsrErrorInfo2> getAllAppError() {
        List<AsrErrorInfo2> list = new ArrayList<>();
        try (Cursor cursor = db().query("app_error", new String[]{"id", "json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                AsrErrorInfo2 info = GSON.fromJson(cursor.getString(1), AsrErrorInfo2.class);
                info.id = cursor.getLong(0);
                list.add(info);
            }
        }
        return list;
    }

    public static void deleteAppError(Long id) {
        db().delete("app_error", "id = ?", new String[]{String.valueOf(id)});
    }
}
