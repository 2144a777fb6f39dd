/*
 * Touch listener on the transcript's scroll view that pauses and resumes auto-scrolling. Down or
 * move outside search mode sets searchActive so the text stays where the user scrolled. Release
 * schedules scrollRestoreTask 5 seconds later, replacing any pending run, so the activity can
 * decide whether to follow playback again.
 */
package com.evledex.asrsdk.ui;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AstResultPresenter;

public final class ScrollTouchListener implements View.OnTouchListener {

    public final AstResultActivity activity;

    public ScrollTouchListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                //松手
                view.removeCallbacks(activity.scrollRestoreTask);
                view.postDelayed(activity.scrollRestoreTask, 5000);
                view.performClick();
                break;
            case 0:
            case 2:
                if (!((AstResultPresenter) AstResultActivity.getPresenterForScrollTouch(activity)).searching) {
                    activity.searchActive = true;
                }
                break;
            default:
                break;
        }
        // Returns false so the scroll view still performs the scroll itself.
        return false;
    }
}
