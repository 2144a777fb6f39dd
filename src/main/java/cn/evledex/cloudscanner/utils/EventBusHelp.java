package cn.evledex.cloudscanner.utils;

import unnamed.EventBus2;

/**
 * Exceptions from the bus are printed and swallowed, so a failed register or post never reaches
 * the caller.
 */
public class EventBusHelp {

    public static void post(Object event) {
        try {

            EventBus2.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Object subscriber) {
        try {
            EventBus2.getDefault().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {

            EventBus2.getDefault().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
