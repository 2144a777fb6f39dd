package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * Hot words of the user for recognition, comma separated.
 */
public class HotWordResult implements Serializable {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
