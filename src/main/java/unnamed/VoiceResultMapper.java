/*
 * RxJava mapping step that ignores its input, loads the local cache for the entity's app file id,
 * and emits the ResultVoice that the cache builds with createResultVoice.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class VoiceResultMapper implements Function {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;

    public VoiceResultMapper(RecordListPresenter presenter, ConvertRecordEntity entity) {
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public Object apply(Object obj) {
        return AudioCacheDao.findByFileId(entity.getAppFileID()).createResultVoice();
    }
}
