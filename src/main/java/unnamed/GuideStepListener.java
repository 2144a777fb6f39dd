package unnamed;

import android.app.Activity;

/**
 * A guide step that opens the next step when it is closed.
 */
public class GuideStepListener implements RequestListener {
    public final Activity activity;
    public final GuideSetup next;

    public GuideStepListener(Activity activity, GuideSetup next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onRequestAdded(GuideSetup request) {
    }

    @Override
    public void onRequestRemoved(GuideSetup request) {
        if (next != null && !activity.isFinishing()) {
            next.show();
        }
    }
}
