/*
 * Unlike its element types this holder is not Serializable. Each list is stored as given, with no
 * copy and no default, so a getter returns null until its setter or a deserializer fills it.
 */
package com.evledex.asrsdk.bean;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import java.util.List;

/**
 * One department of the address book: its path from the top (deptInfos), its sub-departments and its users.
 */
public class ContactDeptListAndUserListEntity {
    private List<IdNameEntity> deptInfos;
    private List<ContactDeptEntity> subDept;
    /**
     * Users directly in this department, typed by the scanner library's ContactUserEntity rather
     * than a bean of this package.
     */
    private List<ContactUserEntity> user;

    public List<IdNameEntity> getDeptInfos() {
        return deptInfos;
    }

    public void setDeptInfos(List<IdNameEntity> deptInfos) {
        this.deptInfos = deptInfos;
    }

    public List<ContactDeptEntity> getSubDept() {
        return subDept;
    }

    public void setSubDept(List<ContactDeptEntity> subDept) {
        this.subDept = subDept;
    }

    public List<ContactUserEntity> getUser() {
        return user;
    }

    public void setUser(List<ContactUserEntity> user) {
        this.user = user;
    }
}
