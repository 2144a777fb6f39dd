package cn.evledex.cloudscanner.entities.popupevent;

import java.io.Serializable;

/**
 * Body of the popup-info request: the event (screen) asking whether a popup is configured.
 */
public class PopupInfoRequest implements Serializable {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
