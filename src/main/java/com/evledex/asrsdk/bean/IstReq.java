package com.evledex.asrsdk.bean;

import java.util.Map;

/**
 * Frame sent on the recognition websocket: Base64 PCM samples, the end flag and session parameters.
 */
public class IstReq {
    private boolean endFlag;
    private String samples;
    private Map<String, String> sessionParam;

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public String getSamples() {
        return samples;
    }

    public void setSamples(String samples) {
        this.samples = samples;
    }

    public Map<String, String> getSessionParam() {
        return sessionParam;
    }

    public void setSessionParam(Map<String, String> sessionParam) {
        this.sessionParam = sessionParam;
    }
}
