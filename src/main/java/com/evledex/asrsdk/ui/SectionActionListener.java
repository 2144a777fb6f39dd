/*
 * Handles taps on the child views of section rows. Edit stops playback and opens a
 * SectionEditDialog for the row, and both of that dialog's save callbacks hide the keyboard and
 * call ImportAudioDetailActivity.saveSection. Confirm and reject call the presenter's
 * rejectDispatch with "1" or "2"; on success they write status 1 or 2 to both the adapter row and
 * the presenter.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

import com.evledex.asrsdk.bean.ast.SectionBean;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AudioDetailPresenter;
import unnamed.NoOpListener;
import unnamed.BaseContactAdapter;
import unnamed.ResId;
import unnamed.SectionEditDialog;
import unnamed.ToastUtil2;
/**
 * 段落列表子视图的监听事件
 */
public final class SectionActionListener implements BaseContactAdapter.OnItemChildClickListener {
    public final ImportAudioDetailActivity activity;

    public SectionActionListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Success callback for reject. Status 2 is written to the adapter row and to the presenter's
     * handler list at the same index, so both stay in step.
     */
    private void onRejectSuccess(int position, Object resultData) {
        ImportAudioDetailActivity.adapterOf(activity).setRejectStatus(2, position);
        ((AudioDetailPresenter) ImportAudioDetailActivity.presenterForRejectResult(activity)).updateHandlerStatus(2, position);
        ToastUtil2.showShort("任务驳回成功");
    }

    /**
     * Save callback from the dialog. It hides the keyboard first, then hands the words and input
     * to saveSection with the tapped row's bean and index.
     */
    private void onSectionSaveRequested(View view, SectionBean section, int position, List keywords, String input) {
        AppUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.saveSection(activity, input, keywords, section, position);
    }

    /**
     * Success callback for confirm. Status 1 is written to the adapter row and to the presenter's
     * handler list at the same index.
     */
    private void onConfirmSuccess(int position, Object resultData) {
        ImportAudioDetailActivity.adapterOf(activity).setRejectStatus(1, position);
        ((AudioDetailPresenter) ImportAudioDetailActivity.presenterForConfirmResult(activity)).updateHandlerStatus(1, position);
        ToastUtil2.showShort("操作成功");
    }

    private void onSectionEditRequested(View view, SectionBean section, int position, List keywords, String input) {
        AppUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.saveSection(activity, input, keywords, section, position);
    }

    @Override
    public final void onItemChildClick(BaseContactAdapter recyclerAdapter, View view, int position) {
        // The row's bean is read before the id checks, so position must be a valid index into the
        // adapter data.
        SectionBean section = (SectionBean) ImportAudioDetailActivity.adapterOf(activity).getData().get(position);
        if (view.getId() == ResId.tv_edit) {
            //点击编辑文字
            ImportAudioDetailActivity.setEditing(activity, true);
            //停止播放
            activity.stopPlay();
            //保存当前播放位置
            final int currentIndex = (int) ImportAudioDetailActivity.currentPositionOf(activity);
            //展示编辑文字弹窗
            ImportAudioDetailActivity.setSectionDialog(activity, new SectionEditDialog(
                    activity,
                    activity.convertRecord.isFlag(),
                    (keywords, input) -> onSectionEditRequested(view, section, position, keywords, input),
                    NoOpListener.INSTANCE,
                    (keywords, input) -> onSectionSaveRequested(view, section, position, keywords, input)
            ).setSection((SectionBean) ImportAudioDetailActivity.adapterOf(activity).getData().get(position),
                    ImportAudioDetailActivity.filterEnabledOf(activity)));
            // The dismiss listener receives the time captured before editing. lastPosition moves
            // to the dialog's section start, so playback from inside the dialog begins at that
            // section, and dismissing restores the earlier time.
            ImportAudioDetailActivity.sectionDialogOf(activity).show();
            //设置结束跳转后的逻辑
            ImportAudioDetailActivity.sectionDialogOf(activity).setOnDismissListener(new EditDismissListener(this, currentIndex));
            //以弹窗中段落的起始位置作为当前播放位置
            ImportAudioDetailActivity.updateLastPosition(activity, ImportAudioDetailActivity.sectionDialogOf(activity).startPosition);
            return;
        }
        // Confirm and reject send the section's staff code and pass only a success callback to the
        // presenter.
        if (view.getId() == ResId.tv_confirm) {
            //点击确认
            ((AudioDetailPresenter) ImportAudioDetailActivity.presenterForConfirm(activity)).rejectDispatch(section.getStaffCode(), "1", resultData -> onConfirmSuccess(position, resultData));
            return;
        }
        if (view.getId() == ResId.tv_cancel) {
            //点击驳回
            ((AudioDetailPresenter) ImportAudioDetailActivity.presenterForReject(activity)).rejectDispatch(section.getStaffCode(), "2", resultData -> onRejectSuccess(position, resultData));
        }
    }
}
