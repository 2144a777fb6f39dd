/*
 * Holds one transcription record as the server sends it, together with state that exists only on
 * the device: local file paths, whether the audio is present, and translation results. Most
 * members are plain accessors. The logic sits in a few places. The audio and Word paths fall back
 * to names built from appFileID and voiceName when no explicit path has been set. voiceExists()
 * only reports what the most recent initVoiceExists() call found. targeLan is stored as a String
 * but can also be written and read as an int. The class is Serializable, so the local-only fields,
 * including the cached existence flag, travel with the object when it is serialised.
 */
package com.evledex.asrsdk.bean.ast;

import android.text.TextUtils;
import java.io.File;
import java.io.Serializable;
import java.util.List;
import unnamed.FileStorage;

/**
 * A transcription record as the ASR server lists it (recordType 1 live, 2 audio, 3 voice-quick), with local paths.
 */
public class ConvertRecordEntity implements Serializable {
    private String id;
    private String appFileID;
    private String voiceName;
    /**
     * Compared against 2 by canTransform; no other status value is interpreted in this class.
     */
    private int voiceStatus;
    private int recordType;
    private int fileType;
    private int type;
    /**
     * Kept as text even though int overloads exist; getTargeLanInt turns any value other than "2"
     * into 1.
     */
    private String targeLan;
    private String createTime;
    /**
     * Set independently of the createTime text, and nothing here keeps the two in step; the same
     * holds for updateTime and lastUpdateTime.
     */
    private long createTimeLong;
    private String updateTime;
    private long lastUpdateTime;
    private long voiceTime;
    private String fileSize;
    private String content;
    private List<String> contents;
    private int numberOfWords;
    private boolean isNew;
    private boolean flag;
    private boolean editFlag;
    private boolean editDelFlag;
    private boolean statusFlag;
    private boolean isProofreader;
    private String owner;
    private String userId;
    private String mdcId;
    private String waveFileId;
    private String name;
    private String value;
    /**
     * Null or empty means getWordFilePath derives the path from voiceName instead.
     */
    private String wordFilePath;
    /**
     * Null or empty means getVoiceFilePath derives the path from appFileID instead.
     */
    private String voiceFilePath;
    private boolean haveAudioRecordCache;
    private List<ResultVoice.ResultDtoListBean> translateResultList;
    private String translateResultStr;
    private String resultContent;
    private long takesTime;
    private String uploadStartTime;
    private long overTime;
    private int lan;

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

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargeLan() {
        return targeLan;
    }

    public void setTargeLan(String targeLan) {
        this.targeLan = targeLan;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public int getNumberOfWords() {
        return numberOfWords;
    }

    public void setNumberOfWords(int numberOfWords) {
        this.numberOfWords = numberOfWords;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Reads the same field as getFlag, so the two always agree.
     */
    public boolean isFlag() {
        return flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public boolean isEditDelFlag() {
        return editDelFlag;
    }

    public void setEditDelFlag(boolean editDelFlag) {
        this.editDelFlag = editDelFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isProofreader() {
        return isProofreader;
    }

    public void setIsProofreader(boolean isProofreader) {
        this.isProofreader = isProofreader;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMdcId() {
        return mdcId;
    }

    public void setMdcId(String mdcId) {
        this.mdcId = mdcId;
    }

    public String getWaveFileId() {
        return waveFileId;
    }

    public void setWaveFileId(String waveFileId) {
        this.waveFileId = waveFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The Word file of the record: the path set, or the record's name under the Word dir. */
    public String getWordFilePath() {
        // TextUtils.isEmpty treats null and "" alike, so setting an empty path also falls through
        // to the derived one.
        if (!TextUtils.isEmpty(wordFilePath)) {
            return wordFilePath;
        }
        // The record name goes through AppUtils.getSafeFileName before ".docx" is appended, giving
        // a path like wordDir/<safe name>.docx; no file is checked or created here, so the path
        // can name a file that does not exist yet.
        return FileStorage.getWordDir() + File.separator + unnamed.AppUtils.getSafeFileName(voiceName) + ".docx";
    }

    public void setWordFilePath(String wordFilePath) {
        this.wordFilePath = wordFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public boolean isHaveAudioRecordCache() {
        return haveAudioRecordCache;
    }

    public void setHaveAudioRecordCache(boolean haveAudioRecordCache) {
        this.haveAudioRecordCache = haveAudioRecordCache;
    }

    public List<ResultVoice.ResultDtoListBean> getTranslateResultList() {
        return translateResultList;
    }

    public void setTranslateResultList(List<ResultVoice.ResultDtoListBean> translateResultList) {
        this.translateResultList = translateResultList;
    }

    public String getTranslateResultStr() {
        return translateResultStr;
    }

    public void setTranslateResultStr(String translateResultStr) {
        this.translateResultStr = translateResultStr;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public long getTakesTime() {
        return takesTime;
    }

    public void setTakesTime(long takesTime) {
        this.takesTime = takesTime;
    }

    /** When the upload started, "yyyy-MM-dd HH:mm:ss". */
    public String getUploadStartTime() {
        return uploadStartTime;
    }

    public void setUploadStartTime(String uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    /** Time in ms the transcription is expected to take after the upload. */
    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public int getLan() {
        return lan;
    }

    public void setLan(int lan) {
        this.lan = lan;
    }

    /** Whether the audio file was found by the last {@link #initVoiceExists()}. */
    private boolean voiceExists;

    /** Local audio path: the given one, else the file named appFileID in the record folder. */
    public String getVoiceFilePath() {
        // As with the Word path, an empty string set here counts as unset.
        if (!TextUtils.isEmpty(voiceFilePath)) {
            return voiceFilePath;
        }
        // Built by string concatenation alone, so the result may point at nothing; initVoiceExists
        // is what checks the disk.
        return FileStorage.getRecordDir() + File.separator + appFileID;
    }

    public void initVoiceExists() {
        // File.isFile is false for a missing path and for a directory. The result is cached, so
        // call this again after the audio is downloaded or deleted, or voiceExists() keeps
        // reporting the old state.
        voiceExists = new File(getVoiceFilePath()).isFile();
    }

    /**
     * Returns the default false until initVoiceExists has run at least once on this instance.
     */
    public boolean voiceExists() {
        return voiceExists;
    }

    /** Only finished server transcriptions (status "2") can be transcribed again in another language. */
    public boolean canTransform() {
        // Any other status, including the 0 of a record whose status was never set, gives false.
        return voiceStatus == 2;
    }

    public int getTargeLanInt() {
        // Worked example: targeLan "2" gives 2, while "1", "3" and null all give 1.
        return "2".equals(targeLan) ? 2 : 1;
    }

    public void setTargeLan(int targeLan) {
        // setTargeLan(2) stores "2", which reads back as 2; setTargeLan(3) stores "3", which
        // getTargeLanInt reads back as 1.
        this.targeLan = String.valueOf(targeLan);
    }
}
