/*
 * Runs a transcript search when the keyboard's search action fires. Empty queries and empty
 * transcripts are rejected with a toast, and every search action is consumed by returning true.
 * Other editor actions return false for default handling.
 */
package com.evledex.asrsdk.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.AstResultPresenter;
import unnamed.ToastUtil2;
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final AstResultActivity activity;

    public SearchEditorActionListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String query = textView.getText().toString().trim();
            if (TextUtils.isEmpty(query)) {
                ToastUtil2.showText("搜索的内容不能为空");
                return true;
            }
            String contents = activity.contentText.getText().toString();
            if (contents.isEmpty()) {
                ToastUtil2.showText("暂无可供搜索的文字");
                return true;
            }
            // A plain substring check on the displayed text decides whether to search. On a hit,
            // the filter switch is hidden, auto-scroll is held, the play highlight is cleared and
            // the presenter searches from the current position; the count toast reads matchCount
            // after that call.
            if (contents.contains(query)) {
                activity.filterSwitchLayout.setVisibility(View.GONE);
                activity.searchActive = true;
                ((AstResultPresenter) AstResultActivity.getPresenterForSearch(activity)).resetHighlight();
                ((AstResultPresenter) AstResultActivity.getPresenterForSearchQuery(activity)).search(query, AstResultActivity.getCurrentPositionMs(activity));
                activity.searchIndexLayout.setVisibility(View.VISIBLE);
                ToastUtil2.showTextWithGravity(String.format("本次搜索共 %d 条结果", ((AstResultPresenter) AstResultActivity.getPresenterForResultCount(activity)).matchCount), Gravity.CENTER);
                AppUtils.hideKeyboard(activity, activity.searchEditText);
                return true;
            }
            ((AstResultPresenter) AstResultActivity.getPresenterForSearchReset(activity)).searching = false;
            ToastUtil2.showText("没有搜索到结果");
            return true;
        }
        return false;
    }
}
