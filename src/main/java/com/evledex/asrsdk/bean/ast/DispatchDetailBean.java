package com.evledex.asrsdk.bean.ast;

import java.io.Serializable;
import java.util.List;

/**
 * Dispatch state of one record: the editing tasks already given out (empty when it was never dispatched).
 */
public class DispatchDetailBean implements Serializable {
    private List<DispatchTaskBean> edit;

    public List<DispatchTaskBean> getEdit() {
        return edit;
    }

    public void setEdit(List<DispatchTaskBean> edit) {
        this.edit = edit;
    }
}
