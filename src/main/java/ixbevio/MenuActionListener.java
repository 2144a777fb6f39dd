/*
 * Handles the delete menu for one record, keeping the fragment and record it was built with. The
 * item id selects rename, full delete through the presenter, or deletion of the local file only,
 * and each delete also sends a tracking call with the record id.
 */
package ixbevio;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;

import unnamed.ActionMenuDialog;
import unnamed.EventBus3;
import unnamed.RecordListPresenter;

public final class MenuActionListener implements ActionMenuDialog.OnMenuItemClickListener {
    private final AstListFragment fragment;
    private final ConvertRecordEntity entity;

    MenuActionListener(AstListFragment fragment, ConvertRecordEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public boolean onMenuItemClick(IconItem item) {
        switch (item.getId()) {
            case 261://重命名
                fragment.showRenameDialog(entity);
                break;
            case 262://删除列表和录音文件
                fragment.hideProgress();
                ((RecordListPresenter) fragment.presenter).deleteRecord(entity.getId(), entity.getAppFileID());
                EventBus3.track(entity.getId(), "5");
                break;
            case 263://删除录音
                ((RecordListPresenter) fragment.presenter).deleteLocalFile(entity.getAppFileID());
                EventBus3.track(entity.getId(), "13");
                break;
        }
        // Returns true for every id, including ids that match no case.
        return true;
    }

}
