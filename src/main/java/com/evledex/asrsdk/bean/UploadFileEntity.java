/*
 * Serializable holder of an upload reply with plain getters and setters; each field keeps whatever
 * was set or deserialized and is null otherwise.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * Reply of a file upload: the stored file's id and URL.
 */
public class UploadFileEntity implements Serializable {
    private String fileId;
    private String fileUrl;
    /**
     * The file's name as uploaded, kept beside the stored id and URL.
     */
    private String originalFileName;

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

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }
}
