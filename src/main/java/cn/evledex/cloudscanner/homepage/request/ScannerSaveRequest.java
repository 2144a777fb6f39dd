/*
 * Describes one scan task to save: a front-end task id, a name, an int type, a sort string and a
 * front update time, all set by the constructor and changeable through setters.
 */
package cn.evledex.cloudscanner.homepage.request;

public class ScannerSaveRequest {
    private String frontTaskId;
    private String frontUpdateTime;
    private String name;
    private String scanSort;
    private int type;

    /**
     * Arguments come in the order frontTaskId, name, type, scanSort, frontUpdateTime, not the
     * field order; type is the only one that is not a string.
     */
    public ScannerSaveRequest(String frontTaskId, String name, int type, String scanSort, String frontUpdateTime) {
        this.name = name;
        this.type = type;
        this.frontTaskId = frontTaskId;
        this.scanSort = scanSort;
        this.frontUpdateTime = frontUpdateTime;
    }

    public String getFrontTaskId() {
        return this.frontTaskId;
    }

    public String getFrontUpdateTime() {
        return this.frontUpdateTime;
    }

    public String getName() {
        return this.name;
    }

    public String getScanSort() {
        return this.scanSort;
    }

    public int getType() {
        return this.type;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScanSort(String scanSort) {
        this.scanSort = scanSort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
