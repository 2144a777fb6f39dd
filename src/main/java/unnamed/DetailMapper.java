/*
 * Ignores its RxJava input, looks up the stored detail for a record id, and turns it into a
 * convert record entity, or null when none is stored.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordDetail;

public final class DetailMapper implements Function<Object, ConvertRecordEntity> {
    public final RecordPresenter2 presenter;
    public final String id;

    public DetailMapper(RecordPresenter2 presenter, String id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public final ConvertRecordEntity apply(Object o) {
        // Details are stored under the id plus a _0 suffix, so id abc is looked up as abc_0.
        RecordDetail detail = VoiceCacheDb.getDetail(id + "_0");
        if (detail != null) {
            return detail.createConvertRecordEntity(1);
        }
        return null;
    }
}
