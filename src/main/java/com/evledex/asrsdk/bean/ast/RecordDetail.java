package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;

/**
 * A record's detail kept on the device under key "<id>_<type>".
 */
public class RecordDetail implements Serializable {
    private String key;
    private ConvertRecordEntity record;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ConvertRecordEntity getRecord() {
        return record;
    }

    public void setRecord(ConvertRecordEntity record) {
        this.record = record;
    }

    public RecordDetail(String key, ConvertRecordEntity record) {
        this.key = key;
        this.record = record;
    }

    /** The cached record, as a record of the given type. */
    public ConvertRecordEntity createConvertRecordEntity(int recordType) {
        record.setRecordType(recordType);
        return record;
    }
}
