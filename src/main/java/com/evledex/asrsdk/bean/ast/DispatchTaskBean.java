package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * One editing task created by a dispatch: who edits which sections, by when, in which state.
 */
public class DispatchTaskBean implements Serializable {
    private String id;
    private String staffCode;
    private String userName;
    private String doneTime;
    private int status;

    public String getId() {
        return id;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public int getStatus() {
        return status;
    }
}
