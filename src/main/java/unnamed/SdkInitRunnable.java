package unnamed;

import android.os.Handler;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;

import com.pelrofen.scanner.ScannerSDK;

/**
 * Start-up of the sort and crop screens off the main thread: takes the licensed scanner engine
 * and posts the init code (0 = ready) to the screen's crop handler, which then starts border
 * detection.
 */
public class SdkInitRunnable implements Runnable {
    public final ScannerSortOperationActivity sortActivity;
    public final SingleCropActivity cropActivity;

    public SdkInitRunnable(ScannerSortOperationActivity activity) {
        this.sortActivity = activity;
        this.cropActivity = null;
    }

    public SdkInitRunnable(SingleCropActivity activity) {
        this.sortActivity = null;
        this.cropActivity = activity;
    }

    @Override
    public void run() {
        Handler handler;
        if (sortActivity != null) {
            ScannerSDK sdk = ScannerSDKManager.getInstance(sortActivity);
            sortActivity.scannerSdk = sdk;
            handler = sortActivity.cropHandler;
        } else {
            ScannerSDK sdk = ScannerSDKManager.getInstance(cropActivity);
            cropActivity.scannerSdk = sdk;
            handler = cropActivity.cropHandler;
        }
        if (handler != null) {
            handler.sendEmptyMessage(ScannerSDKManager.initCode);
        }
    }
}
