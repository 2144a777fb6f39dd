/*
 * Two popup event kinds, each holding its name as a string.
 */
package ixbevio;

public enum PopupEvent {
    APP_POPUP_OPEN("APP_POPUP_OPEN"),
    APP_POPUP_CLOSE("APP_POPUP_CLOSE");

    public final String eventName;

    PopupEvent(String eventName) {
        this.eventName = eventName;
    }
}
