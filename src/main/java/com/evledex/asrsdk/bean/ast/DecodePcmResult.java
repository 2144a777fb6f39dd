package com.evledex.asrsdk.bean.ast;


/**
 * Result of decoding an audio file for its wave: the wave's width and whether a centre line is drawn instead.
 */
public class DecodePcmResult {
    private int waveWidth;
    private boolean drawCenterLine;

    public int getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(int waveWidth) {
        this.waveWidth = waveWidth;
    }

    public boolean isDrawCenterLine() {
        return drawCenterLine;
    }

    public void setDrawCenterLine(boolean drawCenterLine) {
        this.drawCenterLine = drawCenterLine;
    }

    public DecodePcmResult(int waveWidth, boolean drawCenterLine) {
        this.waveWidth = waveWidth;
        this.drawCenterLine = drawCenterLine;
    }
}
