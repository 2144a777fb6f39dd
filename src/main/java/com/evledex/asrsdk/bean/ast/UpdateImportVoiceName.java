/*
 * Request body pairing a file's id with its new name; both are set by the constructor and can be
 * read or replaced through the getters and setters before sending.
 */
package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * Body of the rename request for a recorded or imported file.
 */
public class UpdateImportVoiceName implements Serializable {
    private String id;
    private String voiceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public UpdateImportVoiceName(String id, String voiceName) {
        this.id = id;
        this.voiceName = voiceName;
    }
}
