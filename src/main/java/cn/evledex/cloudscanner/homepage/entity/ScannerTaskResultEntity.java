/*
 * Holds one task result with ids, name, sort string, creator and updater, times, scan count and
 * type, each exposed through a plain getter and setter. It shares most fields with Records but
 * lacks its delete flag, front update time, file list and upload status. Its id is a primitive int
 * rather than a boxed Long. Times and sort values are plain strings, and nothing here parses or
 * checks them.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class ScannerTaskResultEntity {

    /**
     * Primitive int, so a missing id reads as 0 rather than null.
     */
    private int id;
    private String name;
    private String scanSort;
    private int createBy;
    /**
     * Stored as a string with no parsing.
     */
    private String createTime;
    private int updateBy;
    private String updateTime;

    private String frontTaskId;
    /**
     * Defaults to 0 when never set.
     */
    private int scanNum;
    private int type;

    public int getCreateBy() {
        return createBy;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFrontTaskId() {
        return frontTaskId;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public String getScanSort() {
        return scanSort;
    }

    public void setScanSort(String scanSort) {
        this.scanSort = scanSort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(int updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
