/*
 * Forwards a list of strings from an RxJava stream to an ExportCallback and substitutes an empty
 * list on failure, so the callback receives a list either way.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.SimpleDisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class ListResultObserver extends SimpleDisposableObserver<List<String>> {

    public final ExportCallback listener;
    public ListResultObserver(ExportCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(List<String> result) {
        // A null listener makes both the result and the failure paths a no-op.
        if(listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onErrorFail(Throwable e) {
        if (listener != null) {
            listener.onResult(new ArrayList<String>());
        }
    }
}
