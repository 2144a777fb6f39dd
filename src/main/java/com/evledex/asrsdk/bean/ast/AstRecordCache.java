package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Saved locally (as JSON by appFileId) for a record until the server has its text: the text, the duration, and a live transcript's results.
 */
public class AstRecordCache implements Serializable {
    private String content;
    private long voiceTime;
    private List<AstResult> astResultList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public List<AstResult> getAstResultList() {
        return astResultList;
    }

    public void setAstResultList(List<AstResult> astResultList) {
        this.astResultList = astResultList;
    }

    public AstRecordCache(String content, long voiceTime) {
        this.content = content;
        this.voiceTime = voiceTime;
    }

    /** A live transcript: its words are also kept as the content text. */
    public AstRecordCache(List<AstResult> astResultList, long voiceTime) {
        this.astResultList = astResultList;
        this.voiceTime = voiceTime;
        StringBuilder text = new StringBuilder();
        for (AstResult result : astResultList) {
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        text.append(cw.getW());
                    }
                }
            }
        }
        this.content = text.toString();
    }
}
