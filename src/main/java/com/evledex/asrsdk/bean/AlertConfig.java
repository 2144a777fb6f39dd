/*
 * Serializable holder of one reminder setting: its own id, the config it refers to, the user and
 * an int status, each with a plain getter and setter.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * A user's reminder setting (voice reminder popup).
 */
public class AlertConfig implements Serializable {
    private String id;
    private String configId;
    private String userId;
    /**
     * An int, so it reads 0 until something sets it.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
