/*
 * Holds a locally kept recording and converts it into two shapes: a ResultVoice transcript built
 * word by word from the cached AstResult list, and a ConvertRecordEntity list row. Both
 * conversions copy the identifying fields as they are and read astResultList and the timing fields
 * at call time, so the cache must be filled before converting. setLanStatus turns the set of heard
 * languages into the code stored in lanStatus.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A recording kept on the device (live transcript words or recorded/imported audio) until the server has it.
 */
public class AudioRecordCache implements Serializable {
    private Long id;
    private String voiceId;
    private String appFileId;
    private String voiceName;
    private long voiceTime;
    private String createTime;
    private String fileSize;
    /**
     * Record kind: 0 is live transcription and 1 is recording or import; createConvertRecordEntity
     * maps these to recordType 1 and 2.
     */
    private int type;
    private String lanStatus;
    private int fileType;
    private String userId;
    private boolean isNew;
    private long uploadStartTime;
    private long uploadEndTime;
    /**
     * A null list yields a transcript with no words rather than an error.
     */
    private List<AstResult> astResultList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLanStatus() {
        return lanStatus;
    }

    public void setLanStatus(String lanStatus) {
        this.lanStatus = lanStatus;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUploadStartTime() {
        return uploadStartTime;
    }

    public void setUploadStartTime(long uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    public long getUploadEndTime() {
        return uploadEndTime;
    }

    public void setUploadEndTime(long uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public List<AstResult> getAstResultList() {
        return astResultList;
    }

    public void setAstResultList(List<AstResult> astResultList) {
        this.astResultList = astResultList;
    }

    public AudioRecordCache() {
    }

    /** @param type 0 live transcription, 1 recording or imported audio */
    public AudioRecordCache(int type) {
        this.type = type;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** The languages heard, "cn"/"en", as the code "1" Chinese, "2" English, "3" both. */
    public void setLanStatus(Set<String> languages) {
        boolean cn = languages.contains("cn");
        boolean en = languages.contains("en");
        // Example: {"cn","en"} gives "3", {"en"} gives "2" and {"cn"} gives "1". An empty set, or
        // one holding only other tags, gives "", and a null set throws NullPointerException.
        this.lanStatus = cn && en ? "3" : en ? "2" : cn ? "1" : "";
    }

    /** The cached words as a transcript, one entry per word like the server's. */
    public ResultVoice createResultVoice() {
        ResultVoice voice = new ResultVoice();
        voice.setId(voiceId);
        voice.setAppFileID(appFileId);
        voice.setVoiceName(voiceName);
        voice.setUserId(userId);
        List<ResultVoice.ResultDtoListBean> words = new ArrayList<>();
        // span counts rt segments across all results, starting at 1. Every word of one segment
        // shares a span, and spans keep rising from one result to the next.
        int span = 0;
        if (astResultList != null) {
            for (AstResult result : astResultList) {
                // getCn() and getSt() are not null-guarded, so each cached result must carry cn
                // and st. The rt, ws and cw lists may be missing because their getters supply
                // empty lists.
                AstResult.CnBean.StBean st = result.getCn().getSt();
                for (AstResult.CnBean.StBean.RtBean rt : st.getRt()) {
                    ++span;
                    for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                        for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                            ResultVoice.ResultDtoListBean word = new ResultVoice.ResultDtoListBean();
                            word.setAppFileID(appFileId);
                            word.setContent(cw.getW());
                            // All words of a segment share its bg and ed, shifted by
                            // correctionTime. Integer.parseInt throws NumberFormatException if a
                            // shifted value exceeds the int range.
                            word.setBg(Integer.parseInt(st.getBgTime()));
                            word.setEd(Integer.parseInt(st.getEdTime()));
                            word.setSpan(span);
                            word.setWp(cw.getWp());
                            word.setWb(ws.getWb());
                            word.setWe(ws.getWe());
                            words.add(word);
                        }
                    }
                }
            }
        }
        voice.setResultDtoList(words);
        return voice;
    }

    /** A list record for this cache, for records not yet on the server. */
    public ConvertRecordEntity createConvertRecordEntity() {
        ConvertRecordEntity entity = new ConvertRecordEntity();
        entity.setId(voiceId);
        entity.setAppFileID(appFileId);
        entity.setVoiceName(voiceName);
        entity.setVoiceTime(voiceTime);
        entity.setCreateTime(createTime);
        entity.setFileSize(fileSize);
        // Maps the cache type to the list's record type: 0 becomes 1 and any other value becomes
        // 2.
        entity.setRecordType(type == 0 ? 1 : 2);
        entity.setFileType(fileType);
        entity.setTargeLan(lanStatus);
        entity.setIsNew(isNew);
        entity.setUserId(userId);
        // An uploadStartTime of 0 formats as the epoch moment in the device time zone, not as an
        // empty value. A new formatter is made on each call, so no SimpleDateFormat state is
        // shared across threads.
        entity.setUploadStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(uploadStartTime)));
        updataConvertRecordEntity(entity);
        return entity;
    }

    /**
     * Static form of the same conversion, usable as a method reference over a list of caches; a
     * null cache throws NullPointerException.
     */
    public static ConvertRecordEntity createConvertRecordEntity(AudioRecordCache cache) {
        return cache.createConvertRecordEntity();
    }

    /** Marks the server's record as one with a local cache and local audio. */
    public void updataConvertRecordEntity(ConvertRecordEntity entity) {
        // Called at the end of createConvertRecordEntity and also usable alone on any row; what
        // initVoiceExists checks lives in ConvertRecordEntity.
        entity.setHaveAudioRecordCache(true);
        entity.initVoiceExists();
    }
}
