/*
 * Base pull-to-refresh header for SmartRefreshLayout, driving a spinning progress icon and holding
 * the primary color. Subclasses must assign arrowView, progressView and titleView, since several
 * methods use them without null checks. onInitialized stores the kernel and registers the header
 * with primaryColor. onStartAnimator and onRefreshReleased show the progress view and start it
 * spinning, and onFinish stops and hides it and returns finishDuration. onMeasure sets a default
 * vertical padding once and records the tallest child as contentHeight, which then shapes the
 * padding when the layout gives an exact height.
 */
package app.base;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import unnamed.DensityUtils;
import unnamed.FeatureLevel;
import unnamed.RefreshFinisher;
import unnamed.RefreshHeader;
import unnamed.RefreshKernel;

/**
 * 扫描仪的下拉刷新 头部
 */
public abstract class BaseScanHeader<T extends BaseScanHeader> extends SimpleComponent implements RefreshHeader {
    public ImageView arrowView;
    public ImageView progressView;
    public RefreshKernel refreshKernel;
    public TextView titleView;
    /**
     * Value returned from onFinish, the time in milliseconds the finished state stays shown;
     * PreviewScanHeader raises it to 1500.
     */
    public int finishDuration = 500;
    /**
     * True only while setPrimaryColors is handing a color to the kernel, so a nested call during
     * that hand-off is ignored.
     */
    public boolean backgroundColorBusy;
    /**
     * Tallest child height, 0 until a measure pass finds a taller child; while 0, onMeasure
     * re-reads the padding.
     */
    public int contentHeight = 0;
    public int paddingBottomDefault = 20;
    public int paddingTopDefault = 20;
    public int primaryColor;
    public boolean textColorBusy;

    public BaseScanHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b = FeatureLevel.FIRST;
    }

    @Override
    public void onStartAnimator(RefreshFinisher layout, int height, int extendHeight) {
        // Reuses the release handler so the progress indicator is running when the refresh
        // animation starts.
        onRefreshReleased(layout, height, extendHeight);
    }

    @Override
    public int onFinish(RefreshFinisher layout, boolean success) {
        // A drawable that can animate is stopped; otherwise the rotation started in
        // onRefreshReleased is reset to 0 at once.
        ImageView progressView = BaseScanHeader.this.progressView;
        Drawable drawable = progressView.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        } else {
            progressView.animate().rotation(0f).setDuration(0);
        }

        progressView.setVisibility(View.GONE);

        return finishDuration;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        refreshKernel = kernel;
        // primaryColor is 0 here unless setPrimaryColors ran before initialization.
        refreshKernel.setHeaderComponent(this, primaryColor);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageView arrowView = this.arrowView;
        ImageView progressView = this.progressView;
        // Animations and the drawable are stopped so none keep running after the header leaves the
        // window.
        arrowView.animate().cancel();
        progressView.animate().cancel();
        Drawable drawable = this.progressView.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only until contentHeight is known: a top or bottom padding of 0 becomes 20dp, the
        // other sides are kept.
        if (contentHeight == 0) {
            paddingTopDefault = getPaddingTop();
            paddingBottomDefault = getPaddingBottom();
            // 未设置上下内边距时使用默认值
            if (paddingTopDefault == 0 || paddingBottomDefault == 0) {
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                paddingTopDefault = paddingTopDefault == 0 ?
                        DensityUtils.dp2px(20.0F) : paddingTopDefault;
                paddingBottomDefault = paddingBottomDefault == 0 ?
                        DensityUtils.dp2px(20.0F) : paddingBottomDefault;
                setPadding(paddingLeft, paddingTopDefault, paddingRight, paddingBottomDefault);
            }
            setClipToPadding(false);
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // A header squeezed below its content gets equal negative padding, e.g. size 100 and
            // contentHeight 140 give -20 top and bottom, so content overflows evenly;
            // clipToPadding was turned off above so it still draws.
            if (size < contentHeight) {
                final int space = (size - contentHeight) / 2;
                setPadding(getPaddingLeft(), space, getPaddingRight(), space);
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        } else {
            // Without an exact height the default padding comes back.
            setPadding(getPaddingLeft(), paddingTopDefault, getPaddingRight(), paddingBottomDefault);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentHeight == 0) {
            // Takes the largest child height, e.g. children of 48 and 60 pixels give 60; if all
            // measure 0 the padding setup runs again next pass.
            for (int i = 0, len = getChildCount(); i < len; i++) {
                int height = getChildAt(i).getMeasuredHeight();
                if (contentHeight < height) {
                    contentHeight = height;
                }
            }
        }
    }

    @Override
    public void onRefreshReleased(RefreshFinisher layout, int height, int extendHeight) {
        ImageView progressView = BaseScanHeader.this.progressView;

        // The visibility check keeps a second call from restarting the spin, since both
        // onStartAnimator and onRefreshReleased end here.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);

            Drawable drawable = progressView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // 360,000,000 degrees over 1,000,000,000 ms is 0.36 degrees per ms, one turn per
                // second, spinning in effect until onFinish resets it.
                progressView.animate().rotation(3.6E8f).setDuration(1000000000L);
            }
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // An empty array changes nothing: colors[0] goes to the background through the kernel
        // unless the background is a bitmap, and colors[1] to the title text.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable) && !backgroundColorBusy) {
                backgroundColorBusy = true;
                primaryColor = colors[0];
                if (refreshKernel != null) {
                    refreshKernel.setHeaderComponent(this, colors[0]);
                }
                backgroundColorBusy = false;
            }

            if (!textColorBusy) {
                if (colors.length > 1) {
                    textColorBusy = true;
                    titleView.setTextColor(colors[1]);
                }
                // Cleared even when only one color was given.
                textColorBusy = false;
            }
        }
    }
}
