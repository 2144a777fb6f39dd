/*
 * Wraps VoiceCacheDb in static methods for audio caches, converted records and result voices, and
 * keeps no state of its own. Most methods pass their argument straight to one store call, and
 * several names lead to the same call, so callers may use any of them. findById, saveRecords and
 * updateVoiceStatus add a small check or loop around the store.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordDetail;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.List;

/**
 * The recording screens' access to the records on the device ({@link VoiceCacheDb}).
 */
public class AudioCacheDao {

    /**
     * save, insert, update, updateCache and saveCache all make the same saveAudioCache call, so
     * choosing among them changes nothing.
     */
    public static void save(AudioRecordCache cache) {
        VoiceCacheDb.saveAudioCache(cache);
    }

    public static void insert(AudioRecordCache cache) {
        VoiceCacheDb.saveAudioCache(cache);
    }

    public static void update(AudioRecordCache cache) {
        VoiceCacheDb.saveAudioCache(cache);
    }

    public static void updateCache(AudioRecordCache cache) {
        VoiceCacheDb.saveAudioCache(cache);
    }

    public static void saveCache(AudioRecordCache cache) {
        VoiceCacheDb.saveAudioCache(cache);
    }

    public static void delete(AudioRecordCache cache) {
        VoiceCacheDb.delete(cache);
    }

    /**
     * Both delete-by-id methods pass the appFileId unchanged to deleteAudioCache, while delete
     * above passes the whole cache object instead.
     */
    public static void deleteByFileId(String appFileId) {
        VoiceCacheDb.deleteAudioCache(appFileId);
    }

    public static void deleteByAppFileId(String appFileId) {
        VoiceCacheDb.deleteAudioCache(appFileId);
    }

    /**
     * The five finders from here to queryByFileId all return getAudioCache for the id unchanged.
     */
    public static AudioRecordCache findByFileId(String appFileId) {
        return VoiceCacheDb.getAudioCache(appFileId);
    }

    public static AudioRecordCache findByAppFileId(String appFileId) {
        return VoiceCacheDb.getAudioCache(appFileId);
    }

    public static AudioRecordCache findCache(String appFileId) {
        return VoiceCacheDb.getAudioCache(appFileId);
    }

    public static AudioRecordCache getCache(String appFileId) {
        return VoiceCacheDb.getAudioCache(appFileId);
    }

    public static AudioRecordCache queryByFileId(String appFileId) {
        return VoiceCacheDb.getAudioCache(appFileId);
    }

    /** @param type 0 live transcription, 1 recording or imported audio */
    public static List<AudioRecordCache> queryLocalCaches(int type) {
        return VoiceCacheDb.getCaches(type);
    }

    /** The voice-quick note with this id. */
    public static ConvertRecordEntity findById(long id) {
        // The numeric id is turned into text, so id 42 is looked up as "42" with type 2. An empty
        // result gives null, and when several records match only the first is returned.
        List<ConvertRecordEntity> records = VoiceCacheDb.getConvertRecordsByType(String.valueOf(id), 2);
        return records.isEmpty() ? null : records.get(0);
    }

    public static ConvertRecordEntity findConvertRecord(String appFileId) {
        return VoiceCacheDb.getConvertRecord(appFileId);
    }

    public static List<ConvertRecordEntity> queryConvertRecords(int type) {
        return VoiceCacheDb.getRecords(type);
    }

    public static void saveRecords(List<ConvertRecordEntity> records) {
        // Each record gets its own save call, and an empty list saves nothing.
        for (ConvertRecordEntity record : records) {
            VoiceCacheDb.saveConvertRecord(record);
        }
    }

    /** Drops the stored server records of a type before a full list replaces them. */
    public static void resetSyncState(int type) {
        VoiceCacheDb.deleteRecords(type);
    }

    public static void updateVoiceStatus(String id, int status) {
        // Every record stored under this id gets the new status and is saved back, and an id with
        // no records changes nothing.
        for (ConvertRecordEntity record : VoiceCacheDb.getConvertRecords(id)) {
            record.setVoiceStatus(status);
            VoiceCacheDb.saveConvertRecord(record);
        }
    }

    public static ResultVoice findVoice(String id) {
        return VoiceCacheDb.getResultVoice(id);
    }

    public static ResultVoice queryResultVoice(String id) {
        return VoiceCacheDb.getResultVoice(id);
    }

    public static void saveVoice(ResultVoice voice) {
        VoiceCacheDb.saveResultVoice(voice);
    }

    public static RecordDetail getRecordDetail(String key) {
        return VoiceCacheDb.getDetail(key);
    }
}
