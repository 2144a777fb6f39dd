/*
 * Callbacks through which a single-item preview screen receives operation outcomes, share success,
 * loading and progress state, messages and refresh requests.
 */
package unnamed;

import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

public interface SingleWordPreviewView {
    /**
     * Receives the page the operation applies to, together with both the share popup's operation
     * type and the contract's operation type.
     */
    void onOperate(String currentPageId, SharePopup.OperateType type, SingleWordPreviewContract.OperateType operateType);

    void dismissProgress();

    void showLoading();

    void onShareSuccess();

    void refreshView();

    void showMessage(String msg);

    void showResult();
}
