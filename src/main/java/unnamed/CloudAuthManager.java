package unnamed;

import android.app.Application;
import android.text.TextUtils;

import cn.evledex.cloudscanner.utils.CommonUtil;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.TicketBean;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Entry of the speech-transcription SDK for a host app: asks the SDK authentication for a ticket
 * with the signed app credentials and the user's token (like CloudScannerInit does for the
 * scanner). Only a granted ticket opens the ASR screens (AppUtils.isAuthorized()).
 */
public class CloudAuthManager {

    public interface CloudAuthListener {
        void onError(String msg);

        void onSuccess();
    }

    public static void authenticate(Application application, String appId, String appKey, int userType, String token, final CloudAuthListener listener) {
        if (application == null) {
            listener.onError("application 不能为空");
            return;
        }
        AppContext.application = application;
        // Like the scanner's init: crashes are logged for upload, and logs kept earlier are sent.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.InstanceHolder.getInstance());
        CrashHandler.reportPendingErrors();
        AppUtils.authorized = false;
        AppUtils.initialized = false;
        CommonUtil.setAppId(appId);
        CommonUtil.setAppKey(appKey);
        CommonUtil.setUserType(userType);
        CommonUtil.setSMapUid(token);
        // The body and the signature come from one params map, signed with the app key.
        Map<String, Object> params = WordOcrHelper.buildParams(appId, userType, token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(params));
        String signature = WordOcrHelper.signParams(params, appKey);
        ApiClient.getService().authenticate(signature, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onResult(result, listener),
                        error -> listener.onError("授权失败：" + error.getMessage()));
    }

    private static void onResult(HttpResultEntity<TicketBean> result, CloudAuthListener listener) {
        TicketBean ticket = result.getResult();
        if (!"200".equals(result.getCode()) || ticket == null || TextUtils.isEmpty(ticket.getTicket())) {
            listener.onError(TextUtils.isEmpty(result.getMessage()) ? "授权失败" : result.getMessage());
            return;
        }
        CommonUtil.setTicket(ticket.getTicket());
        CommonUtil.setUserId(ticket.getUserId());
        AppUtils.ticket = ticket.getTicket();
        AppUtils.userId = ticket.getUserId();
        AppUtils.authorized = true;
        AppUtils.initialized = true;
        listener.onSuccess();
    }
}
