/*
 * Serializable pair of a sub-department's id and name, used as the subDept entries of a department
 * listing.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;

/**
 * One sub-department row of the address book.
 */
public class ContactDeptEntity implements Serializable {
    private String deptId;
    private String deptName;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
