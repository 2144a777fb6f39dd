/*
 * Prepared listener for the player set up in initData: redraws the progress display with the -1
 * start marker and records the file path. It neither starts playback nor sets playerPrepared.
 */
package com.evledex.asrsdk.ui;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AstResultActivity activity;

    public PlayerPreparedListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AstResultActivity.refreshProgress(activity, -1L);
        activity.voiceFilePath = activity.recordEntity.getVoiceFilePath();
    }
}
