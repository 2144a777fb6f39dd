/*
 * Adapts an untyped RxJava Observer to an ExportCallback2, forwarding start, cancel, non-empty
 * list results, errors and completion, and ending the subscription on an empty emission.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import android.util.Log;

import java.util.List;

public class ListObserver implements Observer {
    public ExportCallback2 callback = null;
    public Disposable disposable = null;

    @Override
    public void onSubscribe(Disposable d) {
        // The callback sees the disposable before it is stored here; onNext needs the field set,
        // which holds because onSubscribe runs first.
        callback.onStart(d);
        this.disposable = d;
        if(d.isDisposed()){
            callback.onCancel();
        }
    }

    @Override
    public void onNext(Object objects) {
        List list = (List) objects;
        // A null or empty list is not reported to the callback; the subscription is disposed
        // instead.
        if(null != list && list.size() > 0) {
            callback.onSuccess(list);
        }else{
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        Log.e("devtag", "----onError---->"+t.getMessage() + " class:" + t.getClass().getSimpleName());
        callback.onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    public ListObserver(ExportCallback2 callback) {
        this.callback = callback;
    }
}
