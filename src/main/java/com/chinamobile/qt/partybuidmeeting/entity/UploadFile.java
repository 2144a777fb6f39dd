package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * One meeting file: the local file before upload, the stored file after (sent to H5 as JSON).
 */
public class UploadFile {
    private String name;
    private String path;
    private String createdTime;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
