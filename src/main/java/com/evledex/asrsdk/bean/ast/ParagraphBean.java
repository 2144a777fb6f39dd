package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * One section given to a receiver of a dispatch, with the ids of the uploaded audio and wave files.
 */
public class ParagraphBean implements Serializable {
    private int index;
    private String mdcId;
    private String waveFileId;

    public ParagraphBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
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
}
