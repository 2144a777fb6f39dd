package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Body of an editor's save or submit of a voice: the edited sections of one file.
 */
public class EditorUpdateVoiceRequest implements Serializable {
    private String appFileID;
    private String id;
    private List<EditorUpdateEntity> wordList;
    private String userId;

    public EditorUpdateVoiceRequest(String appFileID, String id, List<EditorUpdateEntity> wordList, String userId) {
        this.appFileID = appFileID;
        this.id = id;
        this.wordList = wordList;
        this.userId = userId;
    }
}
