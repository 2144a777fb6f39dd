/*
 * Passes RxJava observer events to an ExportCallback2 and casts each item to BitmapBean. A null
 * item disposes the subscription instead of being delivered.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import android.util.Log;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

public class CloudScanDownloadObserver implements Observer {

    public ExportCallback2 callback=null;

    public Disposable disposable=null;

    public CloudScanDownloadObserver(ExportCallback2 callback) {
        this.callback=callback;
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        // Only the message goes to the callback, and that message may be null.
        Log.e("jdoe","CloudScanDownloadObserver ----onError---->" + e.getMessage());
        callback.onError(e.getMessage());
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onStart(d);
        // Kept for onNext; the callback has already been given d. If d is already disposed,
        // onCancel follows.
        disposable = d;
        if(d.isDisposed()){
            callback.onCancel();
        }
    }

    @Override
    public void onNext(Object o) {
        // Any item that is not a BitmapBean throws ClassCastException here.
        BitmapBean bitmapBean = (BitmapBean) o;
        if(bitmapBean!=null){
            callback.onSuccess(bitmapBean);
        }else{
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
    }
}
