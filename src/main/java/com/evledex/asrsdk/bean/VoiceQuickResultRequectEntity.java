package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * Request naming one voice-quick note by id.
 */
public class VoiceQuickResultRequectEntity implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
