package com.evledex.asrsdk.bean.ast;


/**
 * Transcript HTML with the word at the play position highlighted, and the time range it holds for.
 */
public class HignLightHtml {
    private String html;
    private int index;
    private long startTime;
    private long endTime;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }


    public HignLightHtml(String html, int index) {
        this.html = html;
        this.index = index;
    }

    /** The play-time range the highlight covers. */
    public HignLightHtml setTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }
}
