package com.evledex.asrsdk.bean.ast;

/**
 * Accepts or rejects an editing task (dispatch "1" reject, "2" withdraw the rejection) of one record.
 */
public class DispatchRejectRequest {
    private String sourceDataId;
    private String commit;
    private String dispatch;
    private String sourceDataType;

    public DispatchRejectRequest(String sourceDataId, String commit, String dispatch, String sourceDataType) {
        this.sourceDataId = sourceDataId;
        this.commit = commit;
        this.dispatch = dispatch;
        this.sourceDataType = sourceDataType;
    }
}
