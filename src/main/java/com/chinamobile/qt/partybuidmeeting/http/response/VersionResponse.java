/*
 * Parsed version.json; only the Android entry is read, with its version name, force flag, release
 * note and package path.
 */
package com.chinamobile.qt.partybuidmeeting.http.response;

/**
 * version.json: the newest release per platform.
 */
public class VersionResponse {
    /**
     * Null when the JSON has no android object.
     */
    private Android android;

    public Android getAndroid() {
        return android;
    }

    public static class Android {
        private String versionName;
        private boolean isForce;
        private String releaseNote;
        private String filePath;

        public String getVersionName() {
            return versionName;
        }

        /**
         * True when the JSON marks this release as a forced update.
         */
        public boolean isIsForce() {
            return isForce;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
