/*
 * Request body wrapping the list of hot words to submit; the constructor and the setter keep the
 * list reference as passed, so later changes to that list show through.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the hot-word submit request.
 */
public class UploadHotWordRequest implements Serializable {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public UploadHotWordRequest(List<String> words) {
        this.words = words;
    }
}
