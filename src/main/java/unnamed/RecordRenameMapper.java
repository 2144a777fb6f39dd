/*
 * Renames a cached recording in the local database: it reads the row by id, sets the new name,
 * writes it back and emits the row. The presenter is kept but not used.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;

public final class RecordRenameMapper implements Function<Object, AudioRecordCache> {
    public final RecordPresenter2 presenter;
    public final String id;
    public final String newName;

    public RecordRenameMapper(RecordPresenter2 presenter, String id, String newName) {
        this.presenter = presenter;
        this.id = id;
        this.newName = newName;
    }

    @Override
    public final AudioRecordCache apply(Object o) {
        // The row must exist; a null from getCache makes setVoiceName throw, and RxJava turns that
        // into an error.
        AudioRecordCache cache = VoiceCacheDb.getCache(id);
        cache.setVoiceName(newName);
        VoiceCacheDb.updateCache(cache);
        return cache;
    }
}
