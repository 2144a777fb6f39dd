/*
 * Click handler for the dispatch entry in the more popup. It first checks that the voice file
 * exists and that there are sections, then asks the presenter for this record's dispatch detail.
 * On success it opens the dispatch dialog in mode 4 with the existing detail when tasks exist, or
 * in mode 0 otherwise; on failure it shows a toast. Either way it hides the progress indicator.
 */
package com.evledex.asrsdk.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.evledex.asrsdk.bean.ast.DispatchDetailBean;

import java.io.File;

import unnamed.AstResultPresenter2;
import unnamed.ToastUtil2;
public final class DispatchClickListener implements View.OnClickListener {
    public DispatchClickListener(final AstResultActivity2 activity, final PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onClick(final View view) {
        if (!new File(this.activity.record.getVoiceFilePath()).isFile()) {
            ToastUtil2.showToast("音频文件不存在，不可进行任务分派");
            return;
        }
        if (AstResultActivity2.getSectionAdapter(this.activity).getData().isEmpty()) {
            ToastUtil2.showToast("内容为空无法分派任务");
            return;
        }
        ((AstResultPresenter2) AstResultActivity2.getPresenterForDispatch(this.activity)).loadDispatchDetail(this.activity.record.getId(), "1", true, bean -> this.onDispatchDetail(this.window, bean), s -> this.onDispatchQueryError(s));
    }

    private void onDispatchDetail(PopupWindow window, DispatchDetailBean detail) {
        // A task counts as existing only when the detail and its edit list are present and the
        // list is non-empty.
        final boolean hasTask = detail != null && detail.getEdit() != null && !detail.getEdit().isEmpty();
        if (hasTask) {
            AstResultActivity2.showDispatchDialog(this.activity, window, 4);
            AstResultActivity2.getDispatchDialog(this.activity).showDetail(detail);
        } else {
            AstResultActivity2.showDispatchDialog(this.activity, window, 0);
        }
        this.activity.hideProgress();
    }
    
    private void onDispatchQueryError(String msg) {
        this.activity.hideProgress();
        ToastUtil2.showToast("分派状态查询失败：".concat(String.valueOf(msg)));
    }
    
    private final AstResultActivity2 activity;
    private final PopupWindow window;
}
