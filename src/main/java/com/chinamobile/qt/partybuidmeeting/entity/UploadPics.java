package com.chinamobile.qt.partybuidmeeting.entity;

import java.util.List;

/**
 * Pictures of a forum post after upload.
 */
public class UploadPics {
    private List<FileList> fileList;

    public List<FileList> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileList> fileList) {
        this.fileList = fileList;
    }
}
