package com.evledex.asrsdk.bean;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AstStrResult;

/**
 * Message received on the recognition websocket: {"sid":"...","endFlag":false,"data":{AstResult}}.
 * lang ("cn"/"en") is set by the receiver, not sent.
 */
public class Aiist {
    private String sid;
    private boolean endFlag;
    private AstResult data;
    private String lang;

    public String getSid() {
        return sid;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public AstResult getResult() {
        return data;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /** A final result has st.type "0"; interim ones are replaced by the next. */
    public boolean isFinalResult() {
        return data != null && data.getCn() != null && data.getCn().getSt() != null
                && "0".equals(data.getCn().getSt().getType());
    }

    /**
     * Words of this result; English words are spaced from the text before them
     * (previousText, then each other), the filter variant leaves out fillers.
     */
    public AstStrResult getTranslateContent(String previousText) {
        StringBuilder all = new StringBuilder();
        StringBuilder filtered = new StringBuilder();
        String last = previousText == null ? "" : previousText;
        String lastFiltered = last;
        if (data != null && data.getCn() != null && data.getCn().getSt() != null) {
            for (AstResult.CnBean.StBean.RtBean rt : data.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        String word = cw.getW() == null ? "" : cw.getW();
                        last = append(all, last, word, cw.getWp());
                        if (!"s".equals(cw.getWp())) {
                            lastFiltered = append(filtered, lastFiltered, word, cw.getWp());
                        }
                    }
                }
            }
        }
        return new AstStrResult(all.toString(), filtered.toString());
    }

    private String append(StringBuilder builder, String before, String word, String wp) {
        if ("en".equals(lang) && !"p".equals(wp) && !before.isEmpty() && !word.isEmpty()
                && !Character.isWhitespace(before.charAt(before.length() - 1))) {
            builder.append(' ');
        }
        builder.append(word);
        return builder.length() > 0 ? builder.toString() : before;
    }

    /** The text of this result with spaces removed; the first text of a note drops leading punctuation. */
    public String getContentStrWithoutSpace(boolean first) {
        String text = getTranslateContent("").getResultString().replace(" ", "");
        if (first) {
            text = text.replaceFirst("^[\\p{Punct}，。？！、；：]+", "");
        }
        return text;
    }
}
