/*
 * Plain holder of one section's dispatch state, filled and read through paired accessors: integer
 * flags for status, read and reject, a reject count, the handler's code and name, optional start
 * and end times and a submit time string.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * Dispatch state of one section of a transcript: status, read and reject marks, handler.
 */
public class VoiceSectionVar implements Serializable {
    private int status;
    private int read;
    private int reject;
    private int rejectNum;
    private String staffCode;
    private String handlerName;
    /**
     * Boxed Long, so a missing time stays null; unboxing a null from getStartTime or getEndTime
     * into a long throws NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    private String submitTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the int flag itself, not a boolean, so callers compare it against a number.
     */
    public int isRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int isReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public int getRejectNum() {
        return rejectNum;
    }

    public void setRejectNum(int rejectNum) {
        this.rejectNum = rejectNum;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }
}
