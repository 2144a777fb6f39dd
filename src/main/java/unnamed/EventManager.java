package unnamed;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of open SDK screens (pushed in BaseActivity2.onCreate, removed in onDestroy), so
 * the SDK can close all of them at once, e.g. after the files went back to the host.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    public static Stack<Activity> activityStack = new Stack<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void handleEvent(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every SDK screen still open, top first.
     */
    public void release() {
        if (activityStack == null) {
            return;
        }
        while (!activityStack.isEmpty()) {
            handleEvent(activityStack.pop());
        }
    }
}
