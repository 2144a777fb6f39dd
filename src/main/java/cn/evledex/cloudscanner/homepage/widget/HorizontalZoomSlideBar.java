/*
 * A horizontal zoom slider built in code: a minus button on the left, eleven evenly spaced dots, a
 * plus button on the right, and a slider block moved by translationX. onSizeChanged lays out the
 * children and derives the track ends, minX and maxX, from the first and last dots. Drags, button
 * taps and setZoomValue all go through moveSlider, which clamps the position and maps it linearly
 * to 0..zoomMax. Every move and every switch to VISIBLE restarts a two-second timer that hides the
 * bar.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import unnamed.DrawableResourceIds;
import unnamed.DrawableRes;

public class HorizontalZoomSlideBar extends FrameLayout {
    /**
     * Value reported with the block at maxX; at minX the value is 0.
     */
    public float zoomMax = 8.0F;
    public final ArrayList<View> dots = new ArrayList<>();
    public ImageView minusButton;
    public ImageView addButton;
    public ImageView sliderBlock;
    /**
     * Track ends as block translationX values, set only in onSizeChanged, each centering the 25 px
     * block on an end dot.
     */
    public float maxX;
    public float minX;
    /**
     * True from an ACTION_DOWN near the block until the next ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging = false;
    public SliderChangeListener sliderChangeListener;
    public CountDownTimer hideTimer;

    public HorizontalZoomSlideBar(Context context) {
        super(context);
        initViews();
    }

    public HorizontalZoomSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalZoomSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutParams params = new LayoutParams(50, 50);
        minusButton = new ImageView(getContext());
        minusButton.setPadding(5,5,5,5);
        minusButton.setImageResource(DrawableRes.cls_slider_minus_icon);
        minusButton.setLayoutParams(params);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the block by a tenth of the track, and so by a tenth of zoomMax,
                // clamped by moveSlider, and it notifies the listener.
                moveSlider(sliderBlock.getTranslationX() - 0.1f * (maxX - minX), true);
            }
        });
        this.addView(minusButton);
        // Eleven dots leave ten gaps across the track, so a button tap steps exactly one dot.
        for (int i = 0; i < 11; i++) {
            ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(15,15);
            View view = new View(getContext());
            view.setLayoutParams(dotParams);
            view.setBackground(getResources().getDrawable(DrawableResourceIds.cls_circular_dee4ea));
            dots.add(view);
            this.addView(view);
        }
        LayoutParams addBtnParams = new LayoutParams(50,50);
        addBtnParams.width = 50;
        addBtnParams.height  = 50;
        addButton = new ImageView(getContext());
        addButton.setPadding(5,5,5,5);
        addButton.setImageResource(DrawableRes.cls_slider_add_icon);
        addButton.setLayoutParams(addBtnParams);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSlider(sliderBlock.getTranslationX() + 0.1f * (maxX - minX), true);
            }
        });
        this.addView(addButton);

        // slider button
        LayoutParams sliderParams = new LayoutParams(50,50);
        // The width of 25 is what the (25 - width) / 2 centering offset in onSizeChanged assumes.
        sliderParams.width = 25;
        sliderParams.height = 50;
        sliderBlock = new ImageView(getContext());
        sliderBlock.setImageResource(DrawableRes.cls_slider_block);
        sliderBlock.setLayoutParams(sliderParams);
        this.addView(sliderBlock);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingStart() - getPaddingEnd();

        MarginLayoutParams minusBtnParams = (LayoutParams) minusButton.getLayoutParams();
        minusBtnParams.width = 50;
        minusBtnParams.height = 50;
        // (h - 50) / 2 centers a 50 px child vertically; the dots use 15 the same way.
        minusBtnParams.topMargin = (h - 50) / 2;

        minusButton.setLayoutParams(minusBtnParams);
        LayoutParams addBtnParams = (LayoutParams) addButton.getLayoutParams();
        addBtnParams.width = 50;
        addBtnParams.height = 50;
        addBtnParams.topMargin = (h - 50) / 2;
        addBtnParams.leftMargin = width - 50;
        addButton.setLayoutParams(addBtnParams);

        // The 100 reserves the two 50 px buttons, and the rest is split into dots.size() + 1 = 12
        // gaps. For example, width 500 gives (500 - 100 - 165) / 12 = 19, so the first dot sits at
        // 69 and the last at 50 + 11*19 + 150 = 409.
        int intervalWidth = (width - 100 - (15 * dots.size())) / (dots.size() + 1);
        for (int i = 0; i < dots.size(); i++) {
            MarginLayoutParams params = (LayoutParams) dots.get(i).getLayoutParams();
            params.leftMargin = 50 + (i + 1) * intervalWidth + 15 * i;
            params.topMargin = (h - 15) / 2;
            dots.get(i).setLayoutParams(params);
        }
        MarginLayoutParams sliderBlockParams = (LayoutParams) sliderBlock.getLayoutParams();
        sliderBlockParams.topMargin = (h - 50) / 2;
        sliderBlock.setLayoutParams(sliderBlockParams);

        MarginLayoutParams firstDot = (LayoutParams) dots.get(0).getLayoutParams();
        // The block is shifted left by half the width difference so it centers on the dot: 69 -
        // (25 - 15) / 2 = 64.
        minX = firstDot.leftMargin - (25 - firstDot.width) / 2f;

        MarginLayoutParams lastDot = (LayoutParams) dots.get(dots.size() - 1).getLayoutParams();
        maxX = lastDot.leftMargin - (25 - lastDot.width) / 2f;

        // Every size change puts the block back at minX without calling the listener or restarting
        // the timer.
        sliderBlock.setTranslationX(minX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a drag when it lands within 100 px of either side of the block;
                // other presses do nothing but are still consumed.
                if ((sliderBlock.getTranslationX() - 100 < event.getX())
                        && (event.getX() < sliderBlock.getTranslationX() + sliderBlock.getWidth() + 100)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The raw touch X becomes the block's translation, so the block's left edge
                    // follows the finger.
                    moveSlider(event.getX(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void moveSlider(final float v, boolean callback) {
        // Any move, including one from setZoomValue, postpones the auto-hide.
        restartHideTimer();
        float x = v;
        if (x < minX) {
            x = minX;
        }
        if (x > maxX) {
            x = maxX;
        }
        sliderBlock.setTranslationX(x);
        // Continuing the example, x = 234 gives (234 - 64) / 340 = 0.5, which reports 4.0 when
        // zoomMax is 8.
        float percent = (x - minX) / (maxX - minX);
        final float value = zoomMax * percent;
        // Passing false lets setZoomValue move the block without echoing the value back to the
        // listener.
        if (sliderChangeListener != null && callback) {
            sliderChangeListener.onValueChanged(value);
        }
    }

    public void setOnSliderChangeListener(SliderChangeListener listener) {
        this.sliderChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            restartHideTimer();
        }
    }

    public final void restartHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        // 2000 ms in total; the ticks every 1000 ms do nothing.
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // setVisibility(GONE) skips the restart branch, and a 200 ms fade-out follows.
                HorizontalZoomSlideBar.this.setVisibility(GONE);
                clearAnimation();
                final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(200);
                startAnimation(alphaAnimation);
            }
        };
        hideTimer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the timer from firing after the view has left the window.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    public void setZoomValue(int zoomValue) {
        // This inverts moveSlider's mapping: zoomValue 2 with zoomMax 8 gives 0.25, which places
        // the block a quarter of the way from minX to maxX.
        float percent = zoomValue / zoomMax;
        moveSlider(minX + percent * (maxX - minX), false);
    }

    public interface SliderChangeListener {
        void onValueChanged(float value);
    }
}
