package com.chinamobile.qt.partybuidmeeting.entity;

import java.util.List;

/**
 * Meeting files to upload, or uploaded ("uploadFile" in the JSON to and from H5).
 */
public class UploadShykFiles {
    private List<UploadFile> uploadFile;

    public List<UploadFile> getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(List<UploadFile> uploadFile) {
        this.uploadFile = uploadFile;
    }
}
