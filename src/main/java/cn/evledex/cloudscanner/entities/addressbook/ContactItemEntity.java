/*
 * Base address-book row: an int type tag taken from four constants and a section name, with plain
 * accessors.
 */
package cn.evledex.cloudscanner.entities.addressbook;

import java.io.Serializable;

public class ContactItemEntity implements Serializable {

    public static final int ITEM_USER = 0;
    private String sectionName;
    public static final int ITEM_DEPARTMENT = 1;
    public static final int ITEM_COMPANY = 2;
    /**
     * ITEM_SECTION is also the default of type, so a plain ContactItemEntity is a section row
     * until setType changes it; ContactUserEntity's constructors set ITEM_USER instead.
     */
    public static final int ITEM_SECTION = 3;
    //数据类型
    public int type = ITEM_SECTION;
    public String getSectionName() {
        return sectionName;
    }
    public int getType() {
        return type;
    }
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


    public void setType(int type) {
        this.type = type;
    }
}
