/*
 * Click handler for the next-match arrow: asks the presenter to move to the next search match,
 * using the activity's last playback position as the reference.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

import unnamed.AstResultPresenter;

public final class NextSearchClickListener implements View.OnClickListener {

    public final AstResultActivity activity;

    public NextSearchClickListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((AstResultPresenter) AstResultActivity.getPresenterForNext(activity)).scrollToMatch(true, AstResultActivity.getCurrentPositionMs(activity));
    }
}
