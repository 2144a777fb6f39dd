package unnamed;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBusException;

/**
 * Static access to the one event bus of the program, greenrobot's default
 * {@link org.greenrobot.eventbus.EventBus}.
 */
public final class EventBus {
    private EventBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static void post(Object event) {
        getDefault().post(event);
    }

    /**
     * Registers a screen once. Base classes register every subclass, so one without
     * {@code @Subscribe} methods is left unregistered instead of failing.
     */
    public static void register(Object subscriber) {
        if (getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            getDefault().register(subscriber);
        } catch (EventBusException e) {
            LogUtil.d("EventBus", e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        if (getDefault().isRegistered(subscriber)) {
            getDefault().unregister(subscriber);
        }
    }
}
