package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * One step of the department path shown above the address book.
 */
public class IdNameEntity implements Serializable {
    private String deptId;
    private String name;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
