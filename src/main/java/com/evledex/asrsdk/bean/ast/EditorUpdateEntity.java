package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * One edited section in an editor update: its words and the id of its first word.
 */
public class EditorUpdateEntity implements Serializable {
    private List<ResultVoice.ResultDtoListBean> wordList;
    private String id;

    public EditorUpdateEntity(List<ResultVoice.ResultDtoListBean> wordList, String id) {
        this.wordList = wordList;
        this.id = id;
    }
}
