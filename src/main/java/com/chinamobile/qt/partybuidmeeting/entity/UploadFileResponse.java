/*
 * Holds the meeting file upload answer filled from JSON: a success flag, a message and the stored
 * file's details.
 */
package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * Answer of the meeting file upload.
 */
public class UploadFileResponse {
    private boolean succ;
    private String msg;
    private Content content;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Creation time, original name and URL of the stored file; content is null when the JSON has
     * no such object.
     */
    public static class Content {
        private String createdTime;
        private String originFileName;
        private String fileUrl;

        public String getCreatedTime() {
            return createdTime;
        }

        public String getOriginFileName() {
            return originFileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
