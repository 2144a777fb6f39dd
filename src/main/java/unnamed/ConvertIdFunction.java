/*
 * Looks up the stored convert record for the presenter's appFileId. When the record exists, its id
 * is returned for a remote rename. Otherwise the rename is done locally and an empty id is
 * returned, which renameVoiceRemote then ignores.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import io.reactivex.functions.Function;

public final class ConvertIdFunction implements Function {
    public final AudioDetailPresenter presenter;
    public final String newName;

    public ConvertIdFunction(AudioDetailPresenter presenter, String newName) {
        super();
        this.presenter = presenter;
        this.newName = newName;
    }

    @Override
    public final Object apply(Object o) {
        ConvertRecordEntity recordEntity = AudioCacheDao.findConvertRecord(presenter.appFileId);
        if (recordEntity != null) return recordEntity.getId();
        else presenter.renameVoice(newName);
        return "";
    }
}
