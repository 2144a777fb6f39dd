/*
 * Stops playback when the waveform progress view is pressed or dragged (MotionEvent.ACTION_DOWN 0
 * and ACTION_MOVE 2).
 */
package com.evledex.asrsdk.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下或拖动波形进度区时停止播放
 */
public final class TouchListener implements View.OnTouchListener {
    public final ImportAudioDetailActivity activity;

    public TouchListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == 0 || action == 2) {
            activity.stopPlay();
        }
        // Returning false lets the view's own touch handling run, so dragging still scrolls the
        // waveform.
        return false;
    }
}
