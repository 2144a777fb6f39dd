/*
 * Generic serializable page wrapper; list stays null until set and holds elements of any type T.
 */
package com.evledex.asrsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reply.
 */
public class ListResultEntity<T> implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
