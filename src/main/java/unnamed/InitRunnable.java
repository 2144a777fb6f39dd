package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.homepage.SingleEnhanceActivity;
import cn.evledex.cloudscanner.homepage.SinglePagePreViewActivity;

import com.pelrofen.scanner.ScannerSDK;

/**
 * Start-up of the enhance, batch and single-page screens off the main thread: takes the licensed
 * scanner engine and reports the init code (0 = ready) to the screen's worker handler, which
 * relays it as message 256 (the single-page screen's handler gets the 256 message directly).
 */
public class InitRunnable implements Runnable {
    public final Object screen;

    public InitRunnable(SingleEnhanceActivity activity) {
        screen = activity;
    }

    public InitRunnable(ScannerBatActivity activity) {
        screen = activity;
    }

    public InitRunnable(SinglePagePreViewActivity activity) {
        screen = activity;
    }

    @Override
    public void run() {
        if (screen instanceof SingleEnhanceActivity) {
            SingleEnhanceActivity activity = (SingleEnhanceActivity) screen;
            activity.scannerSdk = ScannerSDKManager.getInstance(activity);
            report(activity.cropHandler);
        } else if (screen instanceof ScannerBatActivity) {
            ScannerBatActivity activity = (ScannerBatActivity) screen;
            activity.scannerSdk = ScannerSDKManager.getInstance(activity);
            report(activity.workerHandler);
        } else {
            SinglePagePreViewActivity activity = (SinglePagePreViewActivity) screen;
            ScannerSDK sdk = ScannerSDKManager.getInstance(activity);
            activity.scannerSdk = sdk;
            if (activity.handler != null) {
                Message message = Message.obtain();
                message.what = 256;
                message.obj = ScannerSDKManager.initCode;
                activity.handler.sendMessage(message);
            }
        }
    }

    static void report(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(ScannerSDKManager.initCode);
        }
    }
}
