package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread.
 */
public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
