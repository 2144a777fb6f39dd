/*
 * Receives the result of an authentication request as an RxJava observer and reports it through
 * the callback, which must be a CloudScannerInit.AuthResultCallback because each reporting path
 * casts it. Accepted codes hand the result body to onSuccess. Any other code, like a transport
 * error, clears the stored ticket and user id through CommonUtil and passes a code and message to
 * the listener held in the callback's val$a field, if one is set.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.StringUtil;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class AuthObserver<T> implements Observer<T> {

    public GenericMarker callback = null;

    public Disposable disposable = null;

    public AuthObserver(GenericMarker callback) {
        this.callback = callback;
    }


    @Override
    public void onSubscribe(Disposable disposable) {
        // Calling getClass() dereferences callback, so a null callback fails here with
        // NullPointerException.
        callback.getClass();
        this.disposable = disposable;
        if(disposable.isDisposed()) {
            callback.getClass();
        }
    }

    @Override
    public void onNext(T value) {
        // Each emitted value must be an HttpResultEntity, and its code is compared as a string.
        HttpResultEntity result = (HttpResultEntity) value;
        if("200".equals(result.getCode())) {//成功
            ((CloudScannerInit.AuthResultCallback) callback).onSuccess(result.getResult());
        }else if("10015062".equals(result.getCode())) {//会议室资源已被占
            if("以下会议室资源已被占用".equals(result.getMessage())) {//会议室资源已被占
                ((CloudScannerInit.AuthResultCallback) callback).onSuccess(result.getResult());
            }
        }else {//授权失败
            //关闭连接
            if(!disposable.isDisposed()) {
                // The subscription is disposed before the failure is reported, so this request's
                // stream is stopped first.
                disposable.dispose();
            }
            //返回错误码
            String code = result.getCode();
            String message = result.getMessage();
            if(TextUtils.isEmpty(message)) {
                // A null or empty server message falls back to the generic unknown-error string.
                message = StringUtil.getString(R.string.unknown_error);
            }
            CloudScannerInit.AuthResultCallback authCallback = (CloudScannerInit.AuthResultCallback) callback;
            // The stored ticket and user id are cleared, so a failed authentication leaves no
            // earlier values in place.
            CommonUtil.setTicket("");
            CommonUtil.setUserId("");
            CloudScannerInit.AuthenticationListener listener = authCallback.val$a;
            if(listener != null) {
                listener.onError(code, message);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        // The no-network text is the default; only a socket timeout maps to a different string,
        // while SSL errors and the matched parse-error message keep the default.
        String errMessage = StringUtil.getString(R.string.no_network_error);
        if(throwable instanceof SocketTimeoutException) {//请求超时
            errMessage = StringUtil.getString(R.string.socket_connect_fail);
        } else if(throwable instanceof SSLException) {
            errMessage = StringUtil.getString(R.string.no_network_error);
        } else if(!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage()
            .contains("java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING at line 1 column 1 path")) {
            // 网络到达，但是返回了异常json
            errMessage = StringUtil.getString(R.string.no_network_error);
        }
        Log.i("SimpleObserver", "----onError---->" + errMessage);
        callback.getClass();
        CommonUtil.setTicket("");
        CommonUtil.setUserId("");
        CloudScannerInit.AuthenticationListener listener = ((CloudScannerInit.AuthResultCallback) callback).val$a;
        if(listener != null) {
            // Transport failures are reported with the fixed code "-1", unlike server failures in
            // onNext, which pass the server's own code.
            listener.onError("-1", errMessage);
        }

    }

    @Override
    public void onComplete() {
        callback.getClass();
    }

}
