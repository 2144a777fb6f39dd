/*
 * Mutable pair of a numeric id and the title text for one menu entry; both values can be changed
 * after construction.
 */
package com.evledex.asrsdk.bean.ast;


/**
 * One entry of an action menu.
 */
public class IconItem {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IconItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
