package unnamed;

import cn.evledex.cloudscanner.utils.SimpleDisposableObserver;

import java.util.ArrayList;

/**
 * Hands the pages whose files were moved or cleaned up to the callback; a failure hands on an
 * empty list.
 */
public class CleanupObserver extends SimpleDisposableObserver<ArrayList> {
    public final ListCallback callback;

    public CleanupObserver(ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(ArrayList list) {
        if (callback != null) {
            callback.onSortResult(list);
        }
    }

    @Override
    public void onErrorFail(Throwable e) {
        if (callback != null) {
            callback.onSortResult(new ArrayList<>());
        }
    }
}
