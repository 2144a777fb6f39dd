package com.evledex.asrsdk.bean;

import cn.evledex.chad.library.adapter.base.entity.MultiItemEntity;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact group of the dispatch dialog: its members and their joined names; createFlag 2 marks the organisation's own group.
 */
public class CombinationBean implements Serializable, MultiItemEntity {
    private String id;
    private String name;
    private int createFlag;
    private List<ContactUserEntity> members = new ArrayList<>();
    private String displayMemberName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCreateFlag() {
        return createFlag;
    }

    public void setCreateFlag(int createFlag) {
        this.createFlag = createFlag;
    }

    public List<ContactUserEntity> getMembers() {
        return members;
    }

    public void setMembers(List<ContactUserEntity> members) {
        this.members = members;
    }

    public String getDisplayMemberName() {
        return displayMemberName;
    }

    public void setDisplayMemberName(String displayMemberName) {
        this.displayMemberName = displayMemberName;
    }

    /** The row type of the combination list: createFlag (2 = the organisation's own group). */
    @Override
    public int getItemType() {
        return createFlag;
    }

    /** Joins the members' names for display ("张三、李四"). */
    public void generateDisplayMemberName() {
        StringBuilder names = new StringBuilder();
        for (ContactUserEntity member : members) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(member.getUserName());
        }
        displayMemberName = names.toString();
    }
}
