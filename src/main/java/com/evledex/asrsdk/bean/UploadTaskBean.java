package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * A file upload task being watched.
 */
public class UploadTaskBean implements Serializable {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public UploadTaskBean(String taskId) {
        this.taskId = taskId;
    }
}
