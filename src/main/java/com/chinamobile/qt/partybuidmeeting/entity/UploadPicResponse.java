/*
 * Holds the forum picture upload answer parsed from JSON: success flag, message and content.
 */
package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * Answer of the forum picture upload; content.fileUrl is AES text (see Aes3).
 */
public class UploadPicResponse {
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
     * Unlike the meeting file answer, it has no creation time; content is null when the JSON lacks
     * it.
     */
    public static class Content {
        private String originFileName;
        private String fileUrl;

        public String getOriginFileName() {
            return originFileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
