package unnamed;

import android.hardware.Camera;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * Auto capture: once the focus run ends (sharp or not) the picture is taken. If the camera
 * refuses, capture and detection are released so the next stable frame can try again.
 */
public class AutoCaptureFocusCallback implements Camera.AutoFocusCallback {
    public final ScannerReplaceActivity activity;

    public AutoCaptureFocusCallback(ScannerReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        try {
            activity.mCameraView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
            ScannerReplaceActivity.setCapturing(activity, false);
            ScannerReplaceActivity.setDetecting(activity, false);
        }
    }
}
