/*
 * Receives image bytes or an error code, plus a hook to adjust the hint layout and camera view.
 */
package cn.evledex.imagescanner.libcamera;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface OnRecogCardResultListener {
    void resultSuccessCallback(byte[] imageData);
    void resultErrorCallBack(int code);
    void updateSelfUI(RelativeLayout hint_infoLayout, LegacyCameraView legacyCameraView,Activity context);
}
