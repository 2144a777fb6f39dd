/*
 * Holds one task record with its list of TaskFile entries, plus creator and updater ids, times,
 * counts, type and status values. Each field has a plain getter and setter with no checks or
 * conversion. Times and status are kept as strings exactly as set, and nothing here parses them.
 * Numeric int fields read 0 when never set, while the boxed id and all object fields read null.
 */
package cn.evledex.cloudscanner.homepage.entity;

import java.util.List;

public class Records {
    private int createBy;
    private String createTime;
    private int delFlag;
    private String frontTaskId;
    private String frontUpdateTime;
    /**
     * Boxed Long, so it can be null when absent, unlike the int fields, which default to 0.
     */
    private Long id;
    private String name;
    private int scanNum;
    private String scanSort;
    /**
     * The list reference is stored and returned as is, so changes made through the getter affect
     * this record; it is null until set.
     */
    private List<TaskFile> taskFiles;
    private int type;
    private int updateBy;
    private String updateTime;
    /**
     * Kept as a string rather than a number or enum.
     */
    private String uploadStatus;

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

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getFrontTaskId() {
        return frontTaskId;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public String getFrontUpdateTime() {
        return frontUpdateTime;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public List<TaskFile> getTaskFiles() {
        return taskFiles;
    }

    public void setTaskFiles(List<TaskFile> taskFiles) {
        this.taskFiles = taskFiles;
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

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
