/*
 * Sets up a scanning SDK inside a host Application and offers static entry points that open its
 * screens. init installs a crash handler, checks the device ABI, stores the app credentials in
 * CommonUtil and asks for a signed ticket. The reply reaches an AuthResultCallback on the main
 * thread through AuthObserver, which stores the ticket and user id and sets the static initialized
 * flag. The screen-opening methods all check isInit, so init must have succeeded first. State
 * lives in static fields that every caller shares, including the most recent file result callback.
 */
package cn.evledex.cloudscanner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.base.CrashHandler;

import cn.evledex.cloudscanner.bean.TicketBean;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.share.ShareMainActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.PhoneUtils;

import com.evledex.share.MoaShare;
import com.evledex.share.SdkToMoa;
import com.evledex.share.ShareContentsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.AppConst;
import unnamed.AppStartupTask;
import unnamed.AuthObserver;
import unnamed.DatabaseHolder;
import unnamed.DrawableRes;
import unnamed.GenericMarker;
import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;
import unnamed.ScanImageHelper;
import unnamed.WordOcrHelper;

/**
 * SDK初始化类
 */
public class CloudScannerInit {
    /**
     * Error code passed to AuthenticationListener.onError by every failure this class reports
     * itself.
     */
    public static final String OTHER_ERROR = "-1";
    /**
     * Set to true only after a ticket arrives. isInit also needs a non-empty login ticket, so this
     * flag alone is not enough.
     */
    public static boolean initialized;
    public static Application application;
    public static MoaShare.ResultCallBack moaResultCallBack;
    /**
     * Overwritten by each startDocumentScanner call; the MOA path stores null here.
     */
    public static FileResultCallBack resultFileCallBack;

    /**
     * Same as the other init, but when testEnv is true it first replaces the global
     * AppConst.HTTP_API base address. A later call with testEnv false does not restore it.
     */
    public static void init(Application application, String appId, String appKey, int userType, String sMapUid, boolean testEnv, final AuthenticationListener listener) {
        if (testEnv) {
            // 切换到备用服务地址
            AppConst.HTTP_API = AppConst.server("https://scanner-api.example:9003/");
        }
        init(application, appId, appKey, userType, sMapUid, listener);
    }

    public static void init(Application application, String appId, String appKey, int userType, String sMapUid, final AuthenticationListener listener) {
        CrashHandler crashHandler = CrashHandler.SingletonHolder.getInstance();
        crashHandler.scheduleUpload();
        String asrCrashHandlerProxy = "asrCrashHandlerProxy:" + crashHandler;
        System.out.println(asrCrashHandlerProxy);
        // The crash handler becomes the process-wide default before any argument is checked, so it
        // stays installed even when init then fails.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        crashHandler.scheduleUpload();
        // A null application ends init with an error through the listener; with no listener the
        // failure is silent.
        if (application == null) {
            if (listener != null) {
                listener.onError(OTHER_ERROR, "application 不能为空");
            }
            return;
        } else {
            CloudScannerInit.application = application;
        }

        // At least one of the two ARM ABIs must be listed. An x86-only device is rejected before
        // any credential is stored or any request is sent.
        List<String> supportedAbis = PhoneUtils.getSupportABIS();
        if (!supportedAbis.contains("arm64-v8a")
                && !supportedAbis.contains("armeabi-v7a")) {
            if (listener != null) {
                listener.onError(OTHER_ERROR, "sdk仅支持arm64-v8a、armeabi-v7a");
            }
            return;
        }
        ScanImageHelper.appContext = application;
        CommonUtil.setAppId(appId);
        CommonUtil.setAppKey(appKey);
        CommonUtil.setUserType(userType);
        CommonUtil.setSMapUid(sMapUid);
        // Runs once the ticket request succeeds. An exception thrown before setInitialized, such
        // as a null ticket bean, leaves initialized false and is reported through onError with
        // OTHER_ERROR.
        AuthResultCallback resultFlowableSubscriber = new AuthResultCallback(listener) {
            @Override
            public void onResult(TicketBean t) {
                try {
                    CommonUtil.setTicket(t.getTicket());
                    CommonUtil.setUserId(t.getUserId());
                    ScanImageHelper.appContext = application;
                    DatabaseHolder.getInstance();
                    // Startup work runs on its own thread so this main-thread callback does not
                    // wait for it; onSuccess can fire before that work finishes.
                    new Thread(new AppStartupTask(application)).start();
                    setInitialized(true);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        //自行处理SDK初始化异常
                        listener.onError(OTHER_ERROR, "SDK运行环境初始化失败，" + e.getMessage());
                    }
                }
            }
        };

        // The body is the JSON form of these params, and the signature is built from the same map
        // and appKey and sent as a separate argument, so both must come from this one map.
        Map<String, Object> params = WordOcrHelper.buildParams(appId, userType, sMapUid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(params));
        final String signParams = WordOcrHelper.signParams(params, appKey);
        // The network call and unsubscription run on the IO scheduler and results are observed on
        // the main thread. init returns before the ticket arrives, so callers must wait for
        // onSuccess before opening any screen.
        WordOcrHelper.api.requestTicket(signParams, requestBody).subscribeOn(IoScheduler.io()).unsubscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).
                subscribe(new AuthObserver<>(resultFlowableSubscriber));

    }

    /**
     * openSource must not be null, because the switch below throws NullPointerException on a null
     * enum after the activity has already started. When isInit is false, this only shows a long
     * toast.
     */
    public static void startDocumentScanner(Context ctx, ScannerDealDTO.OpenSource openSource, final FileResultCallBack resultFileCallBack) {
        if (!isInit()) {
            Toast.makeText(ctx, "云扫描SDK未初始化", Toast.LENGTH_LONG).show();
            return;
        }
        CloudScannerInit.resultFileCallBack = resultFileCallBack;
        //扫描的分类
        int designType = 1;
        ScannerDealDTO scannerDealDTO = new ScannerDealDTO(designType, ScannerDealDTO.DealType.NEW_TASK);
        scannerDealDTO.setExternal(true);
        scannerDealDTO.setOpenSource(openSource);
        Intent openIntent = new Intent(ctx, ScannerDocumentActivity.class);
        openIntent.putExtra("data", scannerDealDTO);
        ctx.startActivity(openIntent);

        // Usage is reported only for the IM and auto-sign sources; any other source opens the
        // scanner with no report.
        switch (openSource) {
            case MOA_IM:
                CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_OPEN);
                break;
            case FIVE_G_AUTO_SIGN:
                CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_5G_OPEN);
                break;
            default:
                break;
        }
    }

    public static boolean isInit() {
        // Example: with initialized true, a login ticket of null or the empty string still gives
        // false.
        return initialized && CommonUtil.getLoginTicket() != null
                && !CommonUtil.getLoginTicket().equals("");
    }

    /**
     * Returns the value passed in, so a caller can set and test the flag in one expression.
     */
    public static boolean setInitialized(boolean initialized) {
        CloudScannerInit.initialized = initialized;
        return initialized;
    }

    public static String getSdkVersion() {
        return "cloud_scanner_Android_2.5.2.0";
    }

    /**
     * 进入云扫描主页
     */
    public static void gotoMainActivity(Context ctx) {
        // Unlike startDocumentScanner, this does nothing at all when the SDK is not ready.
        if (isInit()) {
            Intent openIntent = new Intent(ctx, CloudScannerMainActivity.class);
            ctx.startActivity(openIntent);
        }
    }


    /**
     * 进入分享主页
     */
    public static void gotoShareMainActivity(Context ctx) {
        if (isInit()) {
            Intent openIntent = new Intent(ctx, ShareMainActivity.class);
            ctx.startActivity(openIntent);
            // Reports the same event as an IM-sourced scan, and only after the activity has
            // started.
            CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_OPEN);
        }
    }

    /**
     * 5G签名-拍照扫描
     *
     * @param ctx
     */
    public static void gotoTakePictureBy5GSign(Context ctx, FileResultCallBack resultFileCallBack) {
        startDocumentScanner(ctx, ScannerDealDTO.OpenSource.FIVE_G_AUTO_SIGN, resultFileCallBack);
    }

    /**
     * moa-扫描
     *
     * @param ctx
     */
    public static void gotoTakePictureByMOA(Context ctx) {
        // Passes a null file callback, which replaces any callback stored by an earlier scan.
        startDocumentScanner(ctx, ScannerDealDTO.OpenSource.MOA_IM, null);
    }

    public interface AuthenticationListener {
        void onSuccess();

        void onError(String code, String message);
    }

    public interface FileResultCallBack {
        void onResult(ArrayList<String> resultFileCallBack);
    }

    /**
     * Receives the ticket from AuthObserver (onSuccess with the envelope's result); val$a is the
     * listener that AuthObserver tells of failures.
     */
    public abstract static class AuthResultCallback implements GenericMarker<TicketBean> {
        /**
         * The listener given at construction, unchanged for the life of the callback.
         */
        public final AuthenticationListener val$a;

        public AuthResultCallback(AuthenticationListener listener) {
            this.val$a = listener;
        }

        /**
         * Casts the result to TicketBean, so a reply of another type fails here with
         * ClassCastException; a null result passes through to onResult.
         */
        public void onSuccess(Object result) {
            onResult((TicketBean) result);
        }

        public abstract void onResult(TicketBean t);
    }

    public static void registerMoaShare() {
        MoaShare moaShare = MoaShare.getInstance();
        SdkToMoa sdkToMoa = moaShare.getSdkToMoa();
        MoaShare.MoaClicker clicker = new MoaShare.MoaClicker() {
            @Override
            public void onClick(int shareType, ShareContentsInfo info, Context ctx) {
                gotoShareMainActivity(ctx);
            }
        };
        // The drawable id is passed as its decimal string. Registering does not need init, but the
        // click calls gotoShareMainActivity, so clicks before a successful init do nothing.
        sdkToMoa.registerMenu("AI扫描王", String.valueOf(DrawableRes.cls_moa_cloudscanner), clicker);
    }
}
