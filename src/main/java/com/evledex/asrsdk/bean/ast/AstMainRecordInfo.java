package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Lists of the ASR home screen: the tasks still being transcribed and the records of the last month.
 */
public class AstMainRecordInfo implements Serializable {
    private List<ConvertRecordEntity> goingList;
    private List<ConvertRecordEntity> recordList;

    public List<ConvertRecordEntity> getGoingList() {
        return goingList;
    }

    public void setGoingList(List<ConvertRecordEntity> goingList) {
        this.goingList = goingList;
    }

    public List<ConvertRecordEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ConvertRecordEntity> recordList) {
        this.recordList = recordList;
    }
}
