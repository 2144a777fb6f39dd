package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events to the app's default event bus.
 */
public final class EventDispatcher {
    /** A receiver of posted events; its handlers are found by their subscribe annotation. */
    public interface Listener {
    }

    private EventDispatcher() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
