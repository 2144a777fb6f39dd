/*
 * RxJava mapping step that renames a local recording. It loads the AudioRecordCache by the
 * entity's app file id, sets the new voice name, saves it with AudioCacheDao.updateCache and emits
 * the updated cache.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class RenameMapper implements Function {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;
    public final String name;

    public RenameMapper(RecordListPresenter presenter, ConvertRecordEntity convertRecordEntity, String str) {
        this.presenter = presenter;
        this.entity = convertRecordEntity;
        this.name = str;
    }

    @Override
    public Object apply(Object obj) {
        // The upstream value is ignored; only the constructor arguments drive the update.
        AudioRecordCache findByFileId = AudioCacheDao.findByFileId(entity.getAppFileID());
        findByFileId.setVoiceName(name);
        AudioCacheDao.updateCache(findByFileId);
        return findByFileId;
    }
}
