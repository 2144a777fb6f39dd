/*
 * Tracks one upload by task id, with total and uploaded byte counts held as longs so sizes beyond
 * the int range fit.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * A file upload task being watched.
 */
public class UploadTaskBean implements Serializable {
    private String taskId;
    private long totalByte;
    private long uploadByte;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(long totalByte) {
        this.totalByte = totalByte;
    }

    public long getUploadByte() {
        return uploadByte;
    }

    public void setUploadByte(long uploadByte) {
        this.uploadByte = uploadByte;
    }

    /**
     * This is the only constructor. Both byte counts start at 0 until set, so any ratio of
     * uploadByte to totalByte needs a nonzero total.
     */
    public UploadTaskBean(String taskId) {
        this.taskId = taskId;
    }
}
