/*
 * Click handler for the previous-match arrow: asks the presenter to move to the previous search
 * match, using the activity's last playback position as the reference.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

import unnamed.AstResultPresenter;

public final class PrevSearchClickListener implements View.OnClickListener {

    public final AstResultActivity activity;

    public PrevSearchClickListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((AstResultPresenter) AstResultActivity.getPresenterForPrev(activity)).scrollToMatch(false, AstResultActivity.getCurrentPositionMs(activity));
    }
}
