package unnamed;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * Camera start-up off the main thread: takes the licensed scanner engine, opens a thread context
 * for frame detection and posts the init code (0 = ready) to the crop handler, which turns frame
 * detection on or off.
 */
public class ScannerInitTask implements Runnable {
    public final ScannerReplaceActivity activity;

    public ScannerInitTask(ScannerReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mScannerSdk = ScannerSDKManager.getInstance(activity);
        if (ScannerSDKManager.initCode == 0) {
            activity.mSdkContextId = activity.mScannerSdk.initThreadContext();
        }
        if (activity.mCropHandler != null) {
            activity.mCropHandler.sendEmptyMessage(ScannerSDKManager.initCode);
        }
    }
}
