/*
 * Serializable request bean pairing a popup config id with an event string and a sonEvent string;
 * setters store values unchanged.
 */
package cn.evledex.cloudscanner.entities;

import java.io.Serializable;

public class ReportPopupRecordRequest implements Serializable {

    /**
     * Primitive int, so an id that was never set reads as 0.
     */
    private int appPopupConfigId;
    private String event;
    private String sonEvent;

    public int getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public void setAppPopupConfigId(int appPopupConfigId) {
        this.appPopupConfigId = appPopupConfigId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSonEvent() {
        return sonEvent;
    }

    public void setSonEvent(String sonEvent) {
        this.sonEvent = sonEvent;
    }
}
