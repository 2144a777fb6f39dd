/*
 * Pairs a local id with a success flag; the constructor sets both, and either can be replaced
 * later through its setter.
 */
package cn.evledex.cloudscanner.homepage.entity;

/**
 * @desc 通知图片上传成功事件
 */

public class ScanUpdateEvent {

    private String localId;
    private boolean isSuccess;

    public ScanUpdateEvent(String localId, boolean isSuccess) {
        this.localId = localId;
        this.isSuccess = isSuccess;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
