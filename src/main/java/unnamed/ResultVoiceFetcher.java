/*
 * Handles a locally stored transcription result. A non-empty one goes to the callback at once, and
 * a server fetch follows with a fresh EmptyListener. A null, empty or failed local read leaves the
 * server fetch to report to the callback.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;

public final class ResultVoiceFetcher extends SimpleObserver {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;
    public final EmptyListener callback;

    public ResultVoiceFetcher(RecordListPresenter presenter, ConvertRecordEntity convertRecordEntity, EmptyListener callback) {
        this.presenter = presenter;
        this.entity = convertRecordEntity;
        this.callback = callback;
    }

    @Override
    public void onNext(Object obj) {
        ResultVoice resultVoice = (ResultVoice) obj;
        if (resultVoice == null || AppUtils.isEmpty(resultVoice.getResultDtoList())) {
            // Both a missing result and an empty word list count as no local data.
            EventBus3.fetchResult(entity.getId(), callback);
            return;
        }
        callback.onSuccess(resultVoice);
        EventBus3.fetchResult(entity.getId(), new EmptyListener());
    }

    @Override
    public void onError(Throwable th) {
        EventBus3.fetchResult(entity.getId(), callback);
    }
}
