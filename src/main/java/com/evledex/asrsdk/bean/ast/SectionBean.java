/*
 * Holds one paragraph of a transcript in prepared form. That covers its full text and its text
 * with fillers removed, each with its word list. It also keeps sorted play-time and index maps,
 * the first and last word, and the time span. Alongside these are dispatch and editing state and
 * the positions of a search keyword. The constructor takes the transcript-derived parts in one
 * call and stores them by reference. The dispatch, edit and search fields stay at their defaults
 * until their setters run. The maps are ConcurrentSkipListMaps: they keep keys in ascending order
 * and allow reads and writes from several threads.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One section (paragraph) of a transcript: its text with and without fillers, words, play-time maps, and dispatch state.
 */
public class SectionBean implements Serializable {
    private String sectionContent;
    private String time;
    private List<ResultVoice.ResultDtoListBean> words;
    /**
     * Keys are kept in ascending order, so entries can be found by nearest key as well as exact
     * key.
     */
    private ConcurrentSkipListMap<Long, String> playTimeCaches;
    /**
     * Same shape as playTimeCaches, kept for the filler-free text.
     */
    private ConcurrentSkipListMap<Long, String> playTimeFilterCaches;
    /**
     * Ascending Integer keys; filterIndexCaches is its counterpart for the filler-free words.
     */
    private ConcurrentSkipListMap<Integer, Integer> indexCaches;
    private ConcurrentSkipListMap<Integer, Integer> filterIndexCaches;
    /**
     * Set only through the constructor or its setter; nothing here derives it from sectionContent.
     */
    private String sectionFilterContent;
    private List<ResultVoice.ResultDtoListBean> filterWords;
    private ResultVoice.ResultDtoListBean firstWord;
    private ResultVoice.ResultDtoListBean lastWord;
    /**
     * A separate list from words and filterWords; nothing here relates the three.
     */
    private List<ResultVoice.ResultDtoListBean> allWords;
    /**
     * Set with endTime by the constructor; neither is recomputed when the word lists change.
     */
    private int startTime;
    private int endTime;
    /**
     * Not set by the constructor, so it reads 0 until setIndex is called; the same goes for
     * status, read, reject and rejectNum.
     */
    private int index;
    /**
     * Null until a dispatch assigns the section.
     */
    private String staffCode;
    private boolean normal;
    private int status;
    private int read;
    private int reject;
    private int rejectNum;
    private boolean flag;
    private String editUsername;
    private boolean showEdit;
    private String commitTime;
    /**
     * Null until a search sets it; keyPositions is not cleared when it changes.
     */
    private String keyword;
    /**
     * Created with the object and has no setter, so it is never null and must be filled through
     * the getter.
     */
    private List<Integer> keyPositions = new ArrayList<>();

    public String getSectionContent() {
        return sectionContent;
    }

    public void setSectionContent(String sectionContent) {
        this.sectionContent = sectionContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ResultVoice.ResultDtoListBean> getWords() {
        return words;
    }

    public void setWords(List<ResultVoice.ResultDtoListBean> words) {
        this.words = words;
    }

    public ConcurrentSkipListMap<Long, String> getPlayTimeCaches() {
        return playTimeCaches;
    }

    public void setPlayTimeCaches(ConcurrentSkipListMap<Long, String> playTimeCaches) {
        this.playTimeCaches = playTimeCaches;
    }

    public ConcurrentSkipListMap<Long, String> getPlayTimeFilterCaches() {
        return playTimeFilterCaches;
    }

    public void setPlayTimeFilterCaches(ConcurrentSkipListMap<Long, String> playTimeFilterCaches) {
        this.playTimeFilterCaches = playTimeFilterCaches;
    }

    public ConcurrentSkipListMap<Integer, Integer> getIndexCaches() {
        return indexCaches;
    }

    public void setIndexCaches(ConcurrentSkipListMap<Integer, Integer> indexCaches) {
        this.indexCaches = indexCaches;
    }

    public ConcurrentSkipListMap<Integer, Integer> getFilterIndexCaches() {
        return filterIndexCaches;
    }

    public void setFilterIndexCaches(ConcurrentSkipListMap<Integer, Integer> filterIndexCaches) {
        this.filterIndexCaches = filterIndexCaches;
    }

    public String getSectionFilterContent() {
        return sectionFilterContent;
    }

    public void setSectionFilterContent(String sectionFilterContent) {
        this.sectionFilterContent = sectionFilterContent;
    }

    public List<ResultVoice.ResultDtoListBean> getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(List<ResultVoice.ResultDtoListBean> filterWords) {
        this.filterWords = filterWords;
    }

    public ResultVoice.ResultDtoListBean getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(ResultVoice.ResultDtoListBean firstWord) {
        this.firstWord = firstWord;
    }

    public ResultVoice.ResultDtoListBean getLastWord() {
        return lastWord;
    }

    public void setLastWord(ResultVoice.ResultDtoListBean lastWord) {
        this.lastWord = lastWord;
    }

    public List<ResultVoice.ResultDtoListBean> getAllWords() {
        return allWords;
    }

    public void setAllWords(List<ResultVoice.ResultDtoListBean> allWords) {
        this.allWords = allWords;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public int getRejectNum() {
        return rejectNum;
    }

    public void setRejectNum(int rejectNum) {
        this.rejectNum = rejectNum;
    }

    /**
     * Lists and maps are stored without copying, so later changes by the caller show through here.
     * Dispatch, edit and search fields are not taken and keep their defaults.
     */
    public SectionBean(String sectionContent, String time, List<ResultVoice.ResultDtoListBean> words,
                       ConcurrentSkipListMap<Long, String> playTimeCaches, ConcurrentSkipListMap<Long, String> playTimeFilterCaches,
                       ConcurrentSkipListMap<Integer, Integer> indexCaches, ConcurrentSkipListMap<Integer, Integer> filterIndexCaches,
                       String sectionFilterContent, List<ResultVoice.ResultDtoListBean> filterWords,
                       ResultVoice.ResultDtoListBean firstWord, ResultVoice.ResultDtoListBean lastWord,
                       List<ResultVoice.ResultDtoListBean> allWords, int startTime, int endTime) {
        this.sectionContent = sectionContent;
        this.time = time;
        this.words = words;
        this.playTimeCaches = playTimeCaches;
        this.playTimeFilterCaches = playTimeFilterCaches;
        this.indexCaches = indexCaches;
        this.filterIndexCaches = filterIndexCaches;
        this.sectionFilterContent = sectionFilterContent;
        this.filterWords = filterWords;
        this.firstWord = firstWord;
        this.lastWord = lastWord;
        this.allWords = allWords;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setEditUsername(String editUsername) {
        this.editUsername = editUsername;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getEditUsername() {
        return editUsername;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<Integer> getKeyPositions() {
        // Returns the live list, so positions added by a caller stay until someone clears it.
        return keyPositions;
    }
}
