/*
 * Builds the list that loadRecords shows, using stored records and type-1 audio caches. It adds
 * in-memory caches from VoiceCacheStore that are not stored yet. Each cache is merged into the
 * record with the same app file id, or else turned into a new record, and the result is sorted
 * newest first. The String input only triggers the work.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.Collections;
import java.util.List;

public final class RecordMerger implements Function<String, List<ConvertRecordEntity>> {

    public final RecordPresenter2 presenter;
    public RecordMerger(RecordPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final List<ConvertRecordEntity> apply(String s) {
        List<ConvertRecordEntity> records = VoiceCacheDb.getRecords(1);
        List<AudioRecordCache> caches = VoiceCacheDb.getCaches(1);
        for (AudioRecordCache cache : VoiceCacheStore.saveAudioRecordCacheList) {
            // Despite its name, exist stays true only when no stored cache shares this app file
            // id; only such an in-memory cache of type 1 is appended.
            boolean exist = true;
            for (AudioRecordCache cache2 : caches) {
                if (cache.getAppFileId().equals(cache2.getAppFileId())) {
                    exist = false;
                }
            }
            if (exist && cache.getType() == 1) {
                caches.add(cache);
            }
        }

        for (AudioRecordCache cache : caches) {
            boolean exist = false;
            for (ConvertRecordEntity entity : records) {
                if (cache.getAppFileId().equals(entity.getAppFileID())) {
                    cache.setVoiceId(entity.getId());
                    cache.updataConvertRecordEntity(entity);
                    exist = true;
                }
            }
            if (!exist) {
                records.add(AudioRecordCache.createConvertRecordEntity(cache));
            }

            // Records matching any in-memory cache have their cache flag cleared; this pass sits
            // inside the outer loop, so it runs once per cache.
            for (AudioRecordCache cache2 : VoiceCacheStore.saveAudioRecordCacheList) {
                for (ConvertRecordEntity entity : records) {
                    if (cache2.getAppFileId().equals(entity.getAppFileID())) {
                        entity.setHaveAudioRecordCache(false);
                    }
                }
            }
        }

        Collections.sort(records, new CreateTimeComparator(this));
        return records;
    }
}
