/*
 * Serializable note record with plain accessors. It holds an id, a name, the text both as one
 * content string and as a contents list, the language code lan, and three times kept as strings
 * rather than parsed dates.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A voice-quick (dictation) note as the server keeps it; lan 1 Chinese, 2 English.
 */
public class VoiceQuickEntity implements Serializable {
    /**
     * A boxed Long that can be null, while VoiceQuickResultRequectEntity names a note by an int
     * id.
     */
    private Long id;
    private String voiceName;
    private String content;
    /**
     * Kept beside content with no link between the two, so setting one does not update the other.
     */
    private List<String> contents;
    /**
     * Defaults to 0, which is neither of the codes 1 or 2.
     */
    private int lan;
    /**
     * The time fields are plain strings; any ordering or formatting is left to the caller.
     */
    private String createTime;
    private String updateTime;
    private String lastUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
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

    public int getLan() {
        return lan;
    }

    public void setLan(int lan) {
        this.lan = lan;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
