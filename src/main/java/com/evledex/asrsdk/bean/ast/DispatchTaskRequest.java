package com.evledex.asrsdk.bean.ast;

/**
 * Names the record whose dispatch is read, revoked or reminded; staffCode2 lists the people to remind.
 */
public class DispatchTaskRequest {
    private String sourceDataId;
    private String sourceDataType;
    private String staffCode2;

    public DispatchTaskRequest(String sourceDataId, String sourceDataType) {
        this.sourceDataId = sourceDataId;
        this.sourceDataType = sourceDataType;
    }

    public DispatchTaskRequest setStaffCode2(String staffCode2) {
        this.staffCode2 = staffCode2;
        return this;
    }
}
