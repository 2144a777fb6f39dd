/*
 * Wraps post, register and unregister on the default EventBus so that exceptions are printed and
 * swallowed instead of thrown. Such exceptions include registering twice or registering a
 * subscriber with no @Subscribe methods.
 */
package cn.evledex.cloudscanner.utils;

import org.greenrobot.eventbus.EventBus;
public class EventBusHelp {

    public static void post(Object event) {
        try {

            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {

            EventBus.getDefault().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
