/*
 * Serializable snapshot of a server-side chunked upload: the task id, the resulting file id and
 * URL once stored, and int status and progress values.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * State of a chunked upload task on the file server.
 */
public class UploadTaskInfo implements Serializable {
    /**
     * A boxed Long, so an absent id stays null, unlike status and progress, which default to 0.
     */
    private Long taskId;
    private String fileId;
    private String fileUrl;
    private int status;
    /**
     * The scale of progress is whatever the server reports; nothing here bounds it.
     */
    private int progress;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
