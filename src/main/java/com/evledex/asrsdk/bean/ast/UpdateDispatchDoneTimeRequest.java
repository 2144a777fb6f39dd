package com.evledex.asrsdk.bean.ast;

/**
 * New deadline of the editing tasks of one record.
 */
public class UpdateDispatchDoneTimeRequest {
    private String sourceDataId;
    private String sourceDataType;
    private String doneTime;

    public UpdateDispatchDoneTimeRequest(String sourceDataId, String sourceDataType, String doneTime) {
        this.sourceDataId = sourceDataId;
        this.sourceDataType = sourceDataType;
        this.doneTime = doneTime;
    }
}
