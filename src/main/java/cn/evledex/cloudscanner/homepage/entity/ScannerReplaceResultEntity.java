/*
 * Holds a replace result: file id, size and sort number, all ints defaulting to 0, so an absent
 * fileId reads as 0 rather than null.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class ScannerReplaceResultEntity {

    private int fileId;
    private int size;
    private int sortNum;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
