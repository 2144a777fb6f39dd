package unnamed;

import android.content.Context;

import app.base.SinglePreviewFragment;

/**
 * Start-up of the single-page image tab off the main thread: takes the licensed scanner engine
 * and reports the init code (0 = ready) to the fragment's worker handler, which relays it as
 * message 256.
 */
public class PhotoLoader implements Runnable {
    public final SinglePreviewFragment fragment;

    public PhotoLoader(SinglePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        fragment.sdk = ScannerSDKManager.getInstance(context);
        InitRunnable.report(fragment.workerHandler);
    }
}
