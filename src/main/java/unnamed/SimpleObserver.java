/*
 * RxJava observer that unwraps HttpResultEntity responses into an ExportCallback2. Code 200
 * reports the result; other codes dispose the subscription and report the message. Transport
 * errors are mapped to localized strings. Without a callback it only keeps the Disposable and
 * sends errors to onFail. As a Disposable itself, it delegates to the one received in onSubscribe.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.utils.StringUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

public class SimpleObserver<T> implements Observer<T>, Disposable {
    public ExportCallback2 callback = null;
    public Disposable disposable = null;

    @Override
    public void onNext(T obj) {
        // Each item is cast, so T must be an HttpResultEntity.
        HttpResultEntity httpResultEntity = (HttpResultEntity) obj;
        if (!"200".equals(httpResultEntity.getCode())) {
            if (!"10015062".equals(httpResultEntity.getCode())) {
                // Disposes before reporting so that no further items reach the callback after the
                // error.
                if (!this.disposable.isDisposed()) {
                    this.disposable.dispose();
                }
                // An empty server message falls back to the generic unknown-error string.
                this.callback.onError(TextUtils.isEmpty(httpResultEntity.getMessage()) ? StringUtil.getString(R.string.unknown_error) : httpResultEntity.getMessage());
                return;
            }
            // Code 10015062 only counts as a success with this exact message; otherwise it is ignored
            if (!"\u4ee5\u4e0b\u4f1a\u8bae\u5ba4\u8d44\u6e90\u5df2\u88ab\u5360\u7528".equals(httpResultEntity.getMessage())) {
                return;
            }
        }
        // Reached for code 200 and for the accepted 10015062 case.
        this.callback.onSuccess(httpResultEntity.getResult());
    }

    public SimpleObserver(ExportCallback2 exportCallback2) {
        this.callback = exportCallback2;
    }

    /** Without a callback, subclasses handle onNext themselves and get failures in onFail. */
    public SimpleObserver() {
    }

    public void onFail(Throwable th) {
    }

    /** Called first when the subscription starts; subclasses may register themselves here. */
    public void onStart() {
    }

    @Override
    public void dispose() {
        // Before onSubscribe there is no disposable, so dispose does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // Not yet subscribed counts as not disposed.
        return disposable != null && disposable.isDisposed();
    }

    @Override
    public void onComplete() {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
        if (this.callback == null) {
            onFail(th);
            return;
        }
        // Starts from the generic error, then narrows it: a timeout gives connect-failure, SSL or
        // socket errors give no-network, and otherwise a non-empty exception message is used. A
        // parser message reporting a string where an object was expected also gives no-network.
        String string = StringUtil.getString(R.string.unknown_error);
        if (th instanceof SocketTimeoutException) {
            string = StringUtil.getString(R.string.socket_connect_fail);
        } else if ((th instanceof SSLHandshakeException) || (th instanceof SocketException) || (!TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING at line 1 column 1 path"))) {
            string = StringUtil.getString(R.string.no_network_error);
        } else if (!TextUtils.isEmpty(th.getMessage())) {
            string = th.getMessage();
        }
        Log.i("SimpleObserver", "----onError---->" + string);
        this.callback.onError(string);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // onStart runs before the disposable is stored, with or without a callback.
        onStart();
        if (this.callback == null) {
            this.disposable = disposable;
            return;
        }
        // The callback gets the disposable first; if the subscription is already disposed,
        // onCancel follows.
        this.callback.onStart(disposable);
        this.disposable = disposable;
        if (disposable.isDisposed()) {
            this.callback.onCancel();
        }
    }
}
