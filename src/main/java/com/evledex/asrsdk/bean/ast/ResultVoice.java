/*
 * Holds one transcript: the record's ids, its owner and its word entries, plus the edit and update
 * state. The word list can arrive under either of two fields, and getList hides that by preferring
 * list over resultDtoList. update() stamps longUpdateTime with the current time. The nested word
 * type orders itself by start time and then by in-word offset, and it can be copied with new text
 * while keeping its timing.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A transcript as the ASR server returns it: the record's ids and name with one entry per word.
 */
public class ResultVoice implements Serializable {
    private String id;
    private String appFileID;
    private String voiceName;
    private String userId;
    /**
     * One of the two places the words can arrive; getList falls back to this only when list is
     * null.
     */
    private List<ResultDtoListBean> resultDtoList;
    private List<ResultDtoListBean> list;
    private int editFlag;
    private boolean statusFlag;
    private List<VoiceSectionVar> var;
    private long longUpdateTime;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ResultDtoListBean> getResultDtoList() {
        return resultDtoList;
    }

    public void setResultDtoList(List<ResultDtoListBean> resultDtoList) {
        this.resultDtoList = resultDtoList;
    }

    /** The word list; the server sends it as "list" or as "resultDtoList". */
    public List<ResultDtoListBean> getList() {
        // Worked example: with list null and resultDtoList holding 5 words, the result is those 5
        // words. With both null it is a new empty list on every call, so anything added to it is
        // not kept on this object.
        return list != null ? list : resultDtoList != null ? resultDtoList : new ArrayList<>();
    }

    public void setList(List<ResultDtoListBean> list) {
        this.list = list;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public List<VoiceSectionVar> getVar() {
        return var;
    }

    public void setVar(List<VoiceSectionVar> var) {
        this.var = var;
    }

    public long getLongUpdateTime() {
        return longUpdateTime;
    }

    public void setLongUpdateTime(long longUpdateTime) {
        this.longUpdateTime = longUpdateTime;
    }

    /** Marks the transcript as changed now. */
    public void update() {
        // Uses wall-clock milliseconds; call it after each change so longUpdateTime shows the
        // latest edit.
        longUpdateTime = System.currentTimeMillis();
    }

    /**
     * One recognised word: bg/ed in ms, wb/we in 10 ms units from bg, wp the word type
     * ("g" paragraph break, "p" sentence end, "s" filler word, "n" normal).
     */
    public static class ResultDtoListBean implements Serializable, Comparable<ResultDtoListBean> {
        private String id;
        private String appFileID;
        private String content;
        private int bg;
        private int ed;
        private int span;
        private String wp;
        private int wb;
        private int we;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getBg() {
            return bg;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public int getEd() {
            return ed;
        }

        public void setEd(int ed) {
            this.ed = ed;
        }

        public int getSpan() {
            return span;
        }

        public void setSpan(int span) {
            this.span = span;
        }

        public String getWp() {
            return wp;
        }

        /**
         * Returns this so a copy and a type change can be chained.
         */
        public ResultDtoListBean setWp(String wp) {
            this.wp = wp;
            return this;
        }

        public int getWb() {
            return wb;
        }

        public void setWb(int wb) {
            this.wb = wb;
        }

        public int getWe() {
            return we;
        }

        public void setWe(int we) {
            this.we = we;
        }

        /** A copy of this word carrying the given text. */
        public ResultDtoListBean copy(String content) {
            // Every field is a primitive or an immutable String, so the copy shares no mutable
            // state with the original.
            ResultDtoListBean bean = new ResultDtoListBean();
            bean.id = id;
            bean.appFileID = appFileID;
            bean.bg = bg;
            bean.ed = ed;
            bean.span = span;
            bean.wp = wp;
            bean.wb = wb;
            bean.we = we;
            bean.content = content;
            return bean;
        }

        /**
         * Identical to copy.
         */
        public ResultDtoListBean copy2(String content) {
            return copy(content);
        }

        public ResultDtoListBean setContentEmpty() {
            // Changes this instance in place rather than copying it; timing and type stay, so the
            // word keeps its slot.
            content = "";
            return this;
        }

        @Override
        public int compareTo(ResultDtoListBean other) {
            // Worked example: bg 1000 sorts before bg 1200. With bg 1000 on both, wb 3 sorts
            // before wb 5. Equal bg and wb compare as 0, so a sorted set would keep only one of
            // the two words.
            return bg != other.bg ? Integer.compare(bg, other.bg) : Integer.compare(wb, other.wb);
        }
    }
}
