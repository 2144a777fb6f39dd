package com.evledex.asrsdk.bean.ast;

/**
 * Text of one result: all words, and the words without fillers (wp "s").
 */
public class AstStrResult {
    private final String resultString;
    private final String resultFilterString;

    public AstStrResult(String resultString, String resultFilterString) {
        this.resultString = resultString;
        this.resultFilterString = resultFilterString;
    }

    public String getResultString() {
        return resultString;
    }

    public String getResultFilterString() {
        return resultFilterString;
    }
}
