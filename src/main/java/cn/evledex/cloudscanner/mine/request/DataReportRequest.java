/*
 * Holds three strings, each null until its setter is called; the class has no getters.
 */
package cn.evledex.cloudscanner.mine.request;

import java.io.Serializable;

/**
 * Body of the analytics report (ApiService2.reportEventData), sent as JSON.
 */
public class DataReportRequest implements Serializable {
    private String buildingId;
    private String event;
    private String versionName;

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
