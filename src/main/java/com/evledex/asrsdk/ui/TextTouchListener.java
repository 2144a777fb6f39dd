/*
 * Maps a tap on the transcript text to a playback time and seeks there. Down records the touch
 * point. Any move that changes the point cancels the tap. Release turns the tapped character
 * offset into a time through the presenter's offset index, then seeks and starts playback if
 * stopped. Returns false so the text view keeps its default handling.
 */
package com.evledex.asrsdk.ui;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import unnamed.AstResultPresenter;

public final class TextTouchListener implements View.OnTouchListener {

    public final AstResultActivity activity;

    public TextTouchListener(AstResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                //落下
                activity.touchPending = true;
                activity.touchDownX = event.getX();
                activity.touchDownY = event.getY();
                break;
            case 1:
                //抬起
                if (activity.touchPending) {
                    TextView textView = (TextView) view;
                    Layout layout = textView.getLayout();
                    float x = event.getX();
                    float y = event.getY();
                    int i2 = (int) x;
                    int i3 = (int) y;
                    if (layout != null) {
                        // Runs scrollRestoreTask right away, so auto-scroll can follow the new
                        // position if the view is not being user-scrolled.
                        view.removeCallbacks(activity.scrollRestoreTask);
                        view.post(activity.scrollRestoreTask);
                        // Character offset under the finger, taken from the line at the tap's Y
                        // and then the X within that line.
                        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(i3), i2);
                        int position;
                        if (activity.lastTouchOffset == offset) {
                            position = activity.lastTouchPosition;
                        } else {
                            AstResultPresenter presenter = (AstResultPresenter) AstResultActivity.getPresenterForTextOffset(activity);
                            // An offset past the end of the current text maps to time 0. Otherwise
                            // the floor lookup uses the filtered or full index, matching the text
                            // on screen.
                            if (offset > ((AstResultPresenter) AstResultActivity.getPresenterForTextTouch(activity)).getCurrentText().length()) {
                                position = 0;
                            } else if (presenter.useFilteredText) {
                                position = presenter.highlighter.findFloorIndex(offset, presenter.filteredIndexToOffset);
                            } else {
                                position = presenter.highlighter.findFloorIndex(offset, presenter.indexToOffset);
                            }
                            activity.lastTouchOffset = offset;
                            activity.lastTouchPosition = position;
                        }
                        // The same position drives the time label, highlight and waveform; a
                        // playing player only seeks, and a stopped one starts through playVoice.
                        activity.seekPosition = position;
                        AstResultActivity.refreshProgress(activity, position);
                        activity.scrollProgressBar((float) position / activity.mediaPlayer.getDuration());
                        if (!activity.mediaPlayer.isPlaying()) {
                            activity.playVoice(activity.recordEntity.getVoiceFilePath());
                        } else {
                            activity.mediaPlayer.seekTo(activity.seekPosition);
                        }
                    }
                }
                view.performClick();
                break;
            case 2:
                // The tap stays pending only while the finger hasn't moved at all; one move that
                // changes the point turns it into a drag.
                activity.touchPending = activity.touchDownX == event.getX() && activity.touchDownY == event.getY();
                break;
            default:
                break;
        }
        return false;
    }
}
