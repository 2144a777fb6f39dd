/*
 * Scroll listener for the waveform progress view. While the player is stopped, scrolling seeks the
 * audio to the scrolled position at most once per 100 ms. The end of a scroll always syncs,
 * playing or not.
 */
package com.evledex.asrsdk.ui;

import com.evledex.asrsdk.widget.AudioProgressView;

public final class WaveProgressListener implements AudioProgressView.OnScrollListener {

    public final AstResultActivity activity;

    public WaveProgressListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll() {
        if (!activity.mediaPlayer.isPlaying() && System.currentTimeMillis() - AstResultActivity.getLastScrollTime(activity) > 100) {
            AstResultActivity.syncAudioWithPosition(activity);
            AstResultActivity.setLastScrollTime(activity, System.currentTimeMillis());
        }
    }

    @Override
    public void onScrollEnd() {
        AstResultActivity.syncAudioWithPosition(activity);
    }
}
