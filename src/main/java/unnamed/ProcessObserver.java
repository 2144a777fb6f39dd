package unnamed;

import cn.evledex.cloudscanner.utils.SimpleDisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands processed paths to the callback (which may be null); a failure gives an empty list.
 */
public class ProcessObserver extends SimpleDisposableObserver<List<String>> {
    public final ExportCallback callback;

    public ProcessObserver(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(List<String> paths) {
        if (callback != null) {
            callback.onResult(paths);
        }
    }

    @Override
    public void onErrorFail(Throwable e) {
        if (callback != null) {
            callback.onResult(new ArrayList<>());
        }
    }
}
