package com.evledex.asrsdk.bean.ast;

import java.util.List;

/**
 * Starts editing tasks for a record: one entry per receiver with the sections given to them.
 */
public class DispatchRequest {
    private String sourceDataId;
    private String sourceDataType;
    private List<ReceivePeople> detals;

    public DispatchRequest(String sourceDataId, String sourceDataType, List<ReceivePeople> detals) {
        this.sourceDataId = sourceDataId;
        this.sourceDataType = sourceDataType;
        this.detals = detals;
    }

    public String getSourceDataId() {
        return sourceDataId;
    }

    public String getSourceDataType() {
        return sourceDataType;
    }

    public List<ReceivePeople> getDetals() {
        return detals;
    }
}
