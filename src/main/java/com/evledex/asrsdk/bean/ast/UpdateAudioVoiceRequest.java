/*
 * Request body holding a file id, a record id, a user id and the full list of result entries, all
 * set once in the constructor; the list reference is stored as passed.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the update of a voice's whole word list.
 */
public class UpdateAudioVoiceRequest implements Serializable {
    private String appFileID;
    private String id;
    private List<ResultVoice.ResultDtoListBean> list;
    private String userId;

    public UpdateAudioVoiceRequest(String appFileID, String id, List<ResultVoice.ResultDtoListBean> list, String userId) {
        this.appFileID = appFileID;
        this.id = id;
        this.list = list;
        this.userId = userId;
    }
}
