/*
 * Lazily creates the scanner SDK object shared by the app and initializes it with a key picked
 * from the app's package name. Initialization is retried until it reports code 0. All callers
 * share the static instance and init code, and a call made while the last init failed builds a
 * fresh instance and tries again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.pelrofen.scanner.ScannerSDK;

public class ScannerSDKManager {

    /**
     * Volatile so the unlocked check in getInstance sees a fully published reference.
     */
    public static volatile ScannerSDK sdkInstance;

    public static String authKey = "";

    /**
     * Stays -1 until the first initSDK call; 0 means success and stops later re-initialization.
     */
    public static int initCode = -1;

    public static ScannerSDK getInstance(Context context) {
        Log.v("ScannerSDKManager", "instance is null: " + (sdkInstance == null) + ", " +
                "code = " + initCode);
        if (sdkInstance == null || initCode != 0) {
            synchronized (ScannerSDKManager.class) {
                // Checked again under the lock so two threads that both saw a failed state do not
                // both create instances.
                if (sdkInstance == null || initCode != 0) {
                    try {
                        Log.v("ScannerSDKManager", "init Instance");
                        sdkInstance = new ScannerSDK();
                        initCode = sdkInstance.initSDK(context, getAuthKey());
                        //初始化失败返回码非0，尝试多初始化几次
                        if (initCode != 0) {
                            int retryTime = 0;
                            // At most five extra attempts, each followed by a 100 ms sleep, so one
                            // call can block for about half a second plus the init time.
                            while (retryTime < 5 && initCode != 0) {
                                //重试几次初始化
                                initCode = sdkInstance.initSDK(context, getAuthKey());
                                retryTime++;
                                Thread.sleep(100);
                                Log.v("ScannerSDKManager", "init Instance retry:" + retryTime);
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }
        return sdkInstance;
    }

    public static String getAuthKey() {
        // The key is looked up once and cached. For a package with no case here it stays empty, so
        // the switch runs again on every call.
        if (authKey == null || "".equals(authKey)) {
            String pkgName = ScanImageHelper.getContext().getPackageName();
            switch (pkgName) {
                case "com.roya.ochat":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_1";
                    break;
                case "com.mobile.moa":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_2";
                    break;
                case "com.mobile.moanew":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_3";
                    break;
                case "ynyd.mobile.moa":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_4";
                    break;
                case "cn.evledex.testcloudscanner":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_5";
                    break;
                case "com.zhongyizhihui.dangjianyun.release":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_6";
                    break;
                case "com.chinamobile.qt.partyschool.release":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_7";
                    break;
                case "com.zhongqizhihui.dangjianyun.release":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_8";
                    break;
                case "cn.cmit.smartoffice":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_9";
                    break;
                case "com.ibm.moa.bmcc.portal":
                    authKey = "YOUR_SCANNER_SDK_AUTH_KEY_10";
                    break;
            }
        }
        return authKey;
    }

}
