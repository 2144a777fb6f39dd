package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * One picture of a forum post: local path before upload, stored URL after.
 */
public class FileList {
    private String fileUrl;
    private String originalName;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }
}
