/*
 * Builds the list of records to show by merging converted records and local caches from
 * AudioCacheDao with the in-memory AudioRecordManager.caches. An in-memory cache joins the local
 * list only when it is new, has type 0 and belongs to the current user. Each local cache is
 * matched to a converted record by app file id, taking that record's id and data, or else becomes
 * a new converted record.
 */
package unnamed;

import io.reactivex.functions.Function;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.Collections;
import java.util.List;

public final class LocalRecordMerger implements Function {
    public final RecordListPresenter presenter;

    public LocalRecordMerger(RecordListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object obj) {
        boolean isNew;
        List<ConvertRecordEntity> queryConvertRecords = AudioCacheDao.queryConvertRecords(0);
        List<AudioRecordCache> queryLocalCaches = AudioCacheDao.queryLocalCaches(0);
        // A cache counts as new only when no cache already read from the database has the same app
        // file id.
        for (AudioRecordCache recordCache : AudioRecordManager.caches) {
            isNew = true;
            for (AudioRecordCache recordCache2 : queryLocalCaches) {
                if (TextUtils.equals(recordCache.getAppFileId(), recordCache2.getAppFileId())) {
                    isNew = false;
                }
            }
            if (isNew && recordCache.getType() == 0 && TextUtils.equals(AppUtils.getCurrentUserId(), recordCache.getUserId())) {
                queryLocalCaches.add(recordCache);
            }
        }
        for (AudioRecordCache recordCache3 : queryLocalCaches) {
            boolean found = false;
            for (ConvertRecordEntity recordEntity : queryConvertRecords) {
                // Every matching record updates the cache, so with duplicate app file ids the last
                // match decides the voice id.
                if (TextUtils.equals(recordCache3.getAppFileId(), recordEntity.getAppFileID())) {
                    recordCache3.setVoiceId(recordEntity.getId());
                    recordCache3.updataConvertRecordEntity(recordEntity);
                    found = true;
                }
            }
            if (!found) {
                // Unmatched caches are turned into records, so local-only recordings also appear
                // in the returned list.
                queryConvertRecords.add(AudioRecordCache.createConvertRecordEntity(recordCache3));
            }
        }
        // Sorted before returning, so the list receives the records newest first.
        Collections.sort(queryConvertRecords, new RecordTimeComparator(this));
        return queryConvertRecords;
    }
}
