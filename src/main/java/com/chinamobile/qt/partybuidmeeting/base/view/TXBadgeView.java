/*
 * Shows a small badge as bold white text on a rounded red background, positioned by gravity inside
 * a FrameLayout. When built with a target view, init calls applyTo, which wraps the target in a
 * new FrameLayout at the target's place, or adds the container to the chosen tab of a TabWidget,
 * and keeps the badge GONE until show is called. Without a target, the badge shows itself at once.
 * showWithAnimation applies the background and the layout params derived from badgePosition and
 * badgeMargin, then marks the badge shown.
 */
package com.chinamobile.qt.partybuidmeeting.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;

public class TXBadgeView extends AppCompatTextView {

    public Context context;
    public View target;
    public int tabIndex;
    /**
     * 1 is top-left, 2 top-right (the default from init), 3 bottom-left, 4 bottom-right and 5
     * centre. Any other value leaves WRAP_CONTENT params with no gravity or margins set.
     */
    public int badgePosition;
    public int badgeMargin;
    public int badgeBackgroundColor;
    /**
     * The cached default drawable, reused by showWithAnimation and rebuilt by
     * setBadgeBackgroundColor.
     */
    public ShapeDrawable background;
    public boolean shown;

    /**
     * These are static, so each new badge's init replaces the pair shared by all instances. Both
     * fade over 200 ms.
     */
    public static Animation showAnimation;
    public static Animation hideAnimation;

    public TXBadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public TXBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TXBadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, (View) null, 0);
    }

    public TXBadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        this.init(context, target, tabIndex);
    }

    /**
     * default rounded background in the badge color
     */
    private ShapeDrawable getDefaultBackground() {
        // A 10dp radius for all four corners, given as eight values (x and y per corner). For
        // example, at density 2.0 r is 20 px.
        int r = this.dpToPx(10);
        float[] outerR = new float[]{(float) r, (float) r, (float) r, (float) r, (float) r, (float) r, (float) r, (float) r};
        RoundRectShape rr = new RoundRectShape(outerR, (RectF) null, (float[]) null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(this.badgeBackgroundColor);
        return drawable;
    }

    public final void applyLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        switch (this.badgePosition) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                // The margin goes only on the edges the badge hugs. For example, top-right gets
                // top and right margins of badgeMargin, which defaults to 5dp.
                lp.setMargins(this.badgeMargin, this.badgeMargin, 0, 0);
                break;
            case 2:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, this.badgeMargin, this.badgeMargin, 0);
                break;
            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(this.badgeMargin, 0, 0, this.badgeMargin);
                break;
            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, this.badgeMargin, this.badgeMargin);
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
        }

        this.setLayoutParams(lp);
    }

    public final void applyTo(View target) {
        // Unless the target is a TabWidget, it must already sit in a parent ViewGroup. Its params
        // and index are captured first so the container can take its exact place.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(this.context);
        if (target instanceof TabWidget) {
            // For a TabWidget the badge goes on the tab at tabIndex. The container fills that tab
            // (-1 is MATCH_PARENT), and the cast requires the tab view to be a ViewGroup.
            target = ((TabWidget) target).getChildTabViewAt(this.tabIndex);
            this.target = (View) target;
            ((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(-1, -1));
            this.setVisibility(View.GONE);
            container.addView(this);
        } else {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild((View) target);
            // The target is removed, then re-added as the container's first child. The badge is
            // added after it, so FrameLayout draws the badge on top.
            group.removeView((View) target);
            group.addView(container, index, lp);
            container.addView((View) target);
            this.setVisibility(View.GONE);
            container.addView(this);
            group.invalidate();
        }

    }


    /**
     * dp to px
     */
    public final int dpToPx(int dipValue) {
        // For example, 5 dp at density 3.0 gives 15 px. The cast truncates any fraction toward
        // zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dipValue, this.getResources().getDisplayMetrics());
    }

    /**
     * init
     */
    public final void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.tabIndex = tabIndex;
        this.badgePosition = 2;
        this.badgeMargin = this.dpToPx(5);
        this.badgeBackgroundColor = Color.RED;
        this.setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = this.dpToPx(6);
        this.setPadding(paddingPixels, 0, paddingPixels, 0);
        this.setTextColor(Color.WHITE);
        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200L);
        hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200L);
        this.shown = false;
        // A badge built through the one- to three-argument constructors has a null target, so it
        // is shown immediately instead of being wrapped around a view.
        if (this.target != null) {
            this.applyTo(this.target);
        } else {
            this.show();
        }
    }

    /**
     * show
     */
    public void show() {
        this.showWithAnimation(false, (Animation) null);
    }

    /**
     * show it with animation
     */
    public final void showWithAnimation(boolean animate, Animation anim) {
        // An existing background, such as one from XML, is kept. Once any background is set,
        // setBadgeBackgroundColor only rebuilds the cached drawable and leaves the view's
        // background as it is.
        if (this.getBackground() == null) {
            if (this.background == null) {
                this.background = this.getDefaultBackground();
            }

            this.setBackground(this.background);
        }

        // The params are rebuilt on every show, so setBadgePosition and setBadgeMargin take effect
        // at the next show call.
        this.applyLayoutParams();
        if (animate) {
            // anim is used only when animate is true; show passes false with null.
            this.startAnimation(anim);
        }

        this.setVisibility(View.VISIBLE);
        this.shown = true;
    }

    /**
     * badgeBackgroundColor
     */
    public int getBadgeBackgroundColor() {
        return this.badgeBackgroundColor;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
        this.background = this.getDefaultBackground();
    }

    /**
     * getBadgeMargin
     */
    public int getBadgeMargin() {
        return this.badgeMargin;
    }

    public void setBadgeMargin(int badgeMargin) {
        this.badgeMargin = badgeMargin;
    }

    /**
     * getBadgePosition
     */
    public int getBadgePosition() {
        return this.badgePosition;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    /**
     * getTarget
     */
    public View getTarget() {
        return this.target;
    }

    /**
     * isShown
     */
    @Override
    public boolean isShown() {
        return this.shown;
    }
}
