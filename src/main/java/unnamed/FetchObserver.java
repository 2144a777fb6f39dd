/*
 * Takes an entity read from the local cache and then asks the server for the same record's detail.
 * A cached entity reaches the caller first, and the server result goes to a no-op callback.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class FetchObserver extends SimpleObserver<ConvertRecordEntity> {
    public final RecordPresenter2 presenter;
    public final CallbackObserver callback;
    public final String id;

    public FetchObserver(RecordPresenter2 presenter, String id, CallbackObserver callback) {
        this.presenter = presenter;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void onNext(ConvertRecordEntity entity) {
        CallbackObserver next = callback;
        // A cached entity is delivered at once; the remote fetch then goes to a no-op callback
        if (entity != null) {
            callback.onSuccess(entity);
            next = new CallbackObserver<>();
        }
        ApiService.fetchDetail(id, "0", next);
    }

    @Override
    public final void onError(Throwable e) {
        // If the cache read fails, it falls back to the server fetch alone, with the caller's
        // callback.
        ApiService.fetchDetail(id, "0", callback);
    }
}
