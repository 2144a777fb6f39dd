/*
 * Pairs a record with its position in a list. The index is only what the caller supplied; it is
 * never checked and goes stale if that list changes.
 */
package com.evledex.asrsdk.bean.ast;


/**
 * A record found in a list and its position.
 */
public class RecordItemInfo {
    private ConvertRecordEntity item;
    private int index;

    public ConvertRecordEntity getItem() {
        return item;
    }

    public void setItem(ConvertRecordEntity item) {
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RecordItemInfo(ConvertRecordEntity item, int index) {
        this.item = item;
        this.index = index;
    }
}
