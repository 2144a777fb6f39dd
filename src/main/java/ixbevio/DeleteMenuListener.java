/*
 * Handles the delete action menu for one record and asks for confirmation before deleting either
 * the record with its audio or only the audio. Both paths track an event and call the fragment's
 * presenter, which the class reaches through AstListFragment2's static helpers.
 */
package ixbevio;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;

import unnamed.ActionMenuDialog;
import unnamed.BaseDialog;
import unnamed.EventBus3;
import unnamed.RecordPresenter2;
import unnamed.TipDialog3;

/**
 * 删除菜单项点击监听器
 */
public final class DeleteMenuListener implements ActionMenuDialog.OnMenuItemClickListener {

    /**
     * Fixed at construction, so the listener only ever acts on this one record.
     */
    private final AstListFragment2 fragment;
    private final ConvertRecordEntity entity;

    /**
     * 构造函数，显式保存所需引用
     *
     * @param fragment 持有 AstListFragment2 的引用
     * @param entity   当前操作的记录实体
     */
    public DeleteMenuListener(AstListFragment2 fragment, ConvertRecordEntity entity) {
        this.fragment = fragment;
        this.entity   = entity;
    }

    @Override
    public boolean onMenuItemClick(IconItem iconMenu) {
        switch (iconMenu.getId()) {
            // Id 261 opens the rename dialog instead of deleting anything.
            case 261: // 重命名
                AstListFragment2.showRenameDialog(fragment, entity);
                return true;

            // After confirmation, hides progress, tracks "9" and asks the presenter to remove the
            // record using both its id and its appFileID.
            case 262: // 删除录音和转写记录
                BaseDialog deleteDialog =
                        new TipDialog3(AstListFragment2.deleteContext(fragment))
                                .setMessage("提示", "即将删除记录（包括音频），确定吗？");
                deleteDialog.callback = new BaseDialog.DialogCallback() {
                    @Override
                    public boolean onConfirm() {
                        fragment.hideProgress();
                        EventBus3.track(entity.getId(), "9");

                        RecordPresenter2 deletePresenter = (RecordPresenter2) AstListFragment2.deletePresenter(fragment);
                        deletePresenter.removeRecord(
                                entity.getId(), entity.getAppFileID());
                        return true;
                    }
                };
                deleteDialog.show();
                return true;

            // After confirmation, tracks "11" and passes only the appFileID to deleteRecord.
            case 263: // 删除录音
                BaseDialog audioDialog =
                        new TipDialog3(AstListFragment2.deleteAudioContext(fragment))
                                .setMessage("提示", "删除音频将导致无法播放录音，确定吗？");
                audioDialog.callback = new BaseDialog.DialogCallback() {
                    @Override
                    public boolean onConfirm() {
                        EventBus3.track(entity.getId(), "11");

                        RecordPresenter2 audioPresenter = (RecordPresenter2) AstListFragment2.deleteAudioPresenter(fragment);

                        audioPresenter.deleteRecord(entity.getAppFileID());
                        return true;
                    }
                };
                audioDialog.show();
                return true;

            // Unknown ids do nothing but still return true, like every other branch.
            default:
                return true;
        }
    }
}
