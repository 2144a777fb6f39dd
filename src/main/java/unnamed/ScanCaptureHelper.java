package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * Shutter feedback of the document camera: a short white flash (v_flash) over the preview for each
 * shot of a multi-page run. (The host's QR scanner has its own CaptureHelper.)
 */
public class ScanCaptureHelper {
    public final ScannerReplaceActivity activity;

    public ScanCaptureHelper(ScannerReplaceActivity activity) {
        this.activity = activity;
    }

    public void onCapture() {
        activity.runOnUiThread(() -> {
            View flash = activity.mFlashView;
            if (flash == null) {
                return;
            }
            flash.setVisibility(View.VISIBLE);
            flash.setAlpha(1f);
            ObjectAnimator fade = ObjectAnimator.ofFloat(flash, "alpha", 1f, 0f).setDuration(300);
            fade.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    flash.setVisibility(View.GONE);
                }
            });
            fade.start();
        });
    }
}
