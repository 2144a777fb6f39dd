/*
 * Holds a saved file's id and sort number; fileId is a boxed Long that stays null when never set,
 * while sortNum defaults to 0.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class SaveScannerFileResultEntity {

    private Long fileId;
    private int sortNum;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
