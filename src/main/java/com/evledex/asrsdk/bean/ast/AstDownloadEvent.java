/*
 * Event carrying a download's percent, whether it completed or failed, and the file name. The
 * four-argument constructor is the only one, so every field is set on creation, though the setters
 * still allow later changes.
 */
package com.evledex.asrsdk.bean.ast;


/**
 * Progress of a record's audio download, posted on the bus.
 */
public class AstDownloadEvent {
    /**
     * Percent is an int, and nothing here bounds it to 0..100.
     */
    private int percent;
    private boolean completed;
    private boolean error;
    private String fileName;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public AstDownloadEvent(int percent, boolean completed, boolean error, String fileName) {
        this.percent = percent;
        this.completed = completed;
        this.error = error;
        this.fileName = fileName;
    }
}
