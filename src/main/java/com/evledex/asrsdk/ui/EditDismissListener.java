/*
 * Dismiss listener for the section edit dialog. It clears the activity's editing flag and dialog
 * reference, stops playback, and moves the time label and waveform back to the playback time saved
 * when editing began.
 */
package com.evledex.asrsdk.ui;

import android.content.DialogInterface;

/**
 * 处理【编辑】文字弹窗的逻辑
 * 关闭弹窗时，回到编辑前的播放位置
 */
public final class EditDismissListener implements DialogInterface.OnDismissListener {
    public final SectionActionListener sectionListener;
    /**
     * Playback time in milliseconds, captured before the dialog changed lastPosition to the
     * section's start.
     */
    public final int position;

    public EditDismissListener(SectionActionListener sectionListener, int position) {
        this.sectionListener = sectionListener;
        this.position = position;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImportAudioDetailActivity.setEditing(sectionListener.activity, false);
        ImportAudioDetailActivity.setSectionDialog(sectionListener.activity, null);
        sectionListener.activity.stopPlay();
        ImportAudioDetailActivity.updateLastPosition(sectionListener.activity, position);
        ImportAudioDetailActivity.updateProgress(sectionListener.activity, position);
        ImportAudioDetailActivity activity = sectionListener.activity;
        double lastPosition = activity.lastPosition;
        // The ratio scrolls the waveform. For example, 30000 of 120000 ms scrolls it to a quarter
        // of its width.
        double duration = ImportAudioDetailActivity.durationOf(activity);
        activity.scrollWaveTo(lastPosition / duration);
    }
}
