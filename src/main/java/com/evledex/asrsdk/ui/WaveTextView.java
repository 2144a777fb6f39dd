/*
 * A clickable text view whose background is a CircleRevealDrawable built from a light fill colour
 * and a divider colour.
 */
package com.evledex.asrsdk.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.CircleRevealDrawable;
import unnamed.ColorRes2;

public class WaveTextView extends AppCompatTextView {

    public CircleRevealDrawable waveDrawable;
    public int backgroundColor;
    public int dividerColor;

    {
        backgroundColor = ContextCompat.getColor(getContext(), ColorRes2.color_F7F7F7);
        dividerColor = ContextCompat.getColor(getContext(), ColorRes2.color_gray_divider_de);
        waveDrawable = new CircleRevealDrawable(backgroundColor, dividerColor);
    }
    public WaveTextView(Context context) {

        this(context, null);
    }

    public WaveTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置TextView可点击
        setClickable(true);
        // 设置背景
        setBackground(waveDrawable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        // Touch events pass through to the default dispatch unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
