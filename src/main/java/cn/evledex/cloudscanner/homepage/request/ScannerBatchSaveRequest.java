/*
 * Wraps a list of ScannerSaveRequest items under the single field _root_, so a batch save travels
 * as one object.
 */
package cn.evledex.cloudscanner.homepage.request;

import java.util.List;

public class ScannerBatchSaveRequest {
    private List<ScannerSaveRequest> _root_;

    public List<ScannerSaveRequest> get_root_() {
        return this._root_;
    }

    public void set_root_(List<ScannerSaveRequest> _root_) {
        this._root_ = _root_;
    }

}
