/*
 * Waveform scroll listener that moves the resume point to match the scroll. While the user drags
 * and nothing plays, it seeks at most once every 100 ms; when the scroll ends it always seeks once
 * more, so the final position is exact.
 */
package com.evledex.asrsdk.ui;

import com.evledex.asrsdk.widget.AudioProgressView;

public final class PlaybackSeekListener implements AudioProgressView.OnScrollListener {
    public PlaybackSeekListener(final AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll() {
        // Skipped while playing, since the wave runnable is then driving the scroll.
        if (!this.activity.mediaPlayer.isPlaying() && System.currentTimeMillis() - AstResultActivity2.getLastSyncTime(this.activity) > 100L) {
            AstResultActivity2.syncSeekPosition(this.activity);
            AstResultActivity2.setLastSyncTime(this.activity, System.currentTimeMillis());
        }
    }

    @Override
    public final void onScrollEnd() {
        AstResultActivity2.syncSeekPosition(this.activity);
    }
    
    private final AstResultActivity2 activity;
}
