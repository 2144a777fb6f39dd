/*
 * Request body holding a record's identity, file facts and transcription state for save and update
 * calls. The field types differ from ConvertRecordEntity's: here fileType is a String and targeLan
 * an Integer, so values copied between the two need converting. Boxed fields can stay null to mean
 * unset, whereas the primitive voiceTime defaults to 0.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * Body of the record save/update requests: a recording or imported file and its transcription state.
 */
public class RecordAudioRequest implements Serializable {
    private String id;
    private String appFileID;
    private String voiceName;
    /**
     * Boxed, so null can mean no status given, which is distinct from 0.
     */
    private Integer voiceStatus;
    /**
     * Primitive, so a duration that was never set reads as 0 rather than null.
     */
    private long voiceTime;
    private String fileSize;
    private String fileType;
    /**
     * Integer here, while ConvertRecordEntity keeps the same value as a String.
     */
    private Integer targeLan;
    private String aIVersion;
    private String mdcId;
    private String path;
    /**
     * A String, unlike the int task id that DownloaderInfo holds.
     */
    private String taskId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public Integer getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(Integer voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Integer getTargeLan() {
        return targeLan;
    }

    public void setTargeLan(Integer targeLan) {
        this.targeLan = targeLan;
    }

    public String getaIVersion() {
        return aIVersion;
    }

    public void setaIVersion(String aIVersion) {
        this.aIVersion = aIVersion;
    }

    public String getMdcId() {
        return mdcId;
    }

    public void setMdcId(String mdcId) {
        this.mdcId = mdcId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
