/*
 * RxJava mapping step that ignores its upstream value and returns what
 * AudioCacheDao.queryResultVoice gives for the captured entity's id.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class IdResultMapper implements Function {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;

    public IdResultMapper(RecordListPresenter presenter, ConvertRecordEntity convertRecordEntity) {
        this.presenter = presenter;
        this.entity = convertRecordEntity;
    }

    @Override
    public Object apply(Object obj) {
        // The lookup uses the entity fixed at construction, so each new record needs a new mapper.
        return AudioCacheDao.queryResultVoice(entity.getId());
    }
}
