package cn.evledex.cloudscanner.homepage.edit.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

/**
 * Holds the photo and its drawing layers, and carries the image transform (scale, translation,
 * rotation) of the editor. A saved crop (clip info, in the layer's own coordinates) hides
 * everything outside it; while the crop frame is being edited (clipEnabled) the whole image shows.
 */
public class ScaleLayoutLayer extends FrameLayout {

    /** The editor screen; it follows the layer's scale through the drawing layers. */
    public interface ScaleChangeListener {
    }

    public boolean clipEnabled;
    /** The crop frame being edited, in this layer's frame coordinates. */
    public final RectF clipRect = new RectF();
    public boolean animating;
    /** Height the image may take (the parent's). */
    public int availableHeight;
    public final Matrix tempMatrix = new Matrix();
    public final RectF tempRect = new RectF();
    private RectF clipInfo;
    private ScaleChangeListener scaleChangeListener;

    public ScaleLayoutLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /** The saved crop in this layer's coordinates, or null before any crop. */
    public RectF getClipInfo() {
        return clipInfo == null ? null : new RectF(clipInfo);
    }

    public void setClipInfo(RectF clipInfo) {
        this.clipInfo = clipInfo == null ? null : new RectF(clipInfo);
        invalidate();
    }

    /** Tells the drawing layers the new scale (ending any stroke) and redraws. */
    public void refresh() {
        View parent = (View) getParent();
        availableHeight = parent != null ? parent.getHeight() : getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GraffitiLayer) {
                ((GraffitiLayer) child).setParentScale(getScaleX());
            } else if (child instanceof MosaicLayer) {
                ((MosaicLayer) child).setParentScale(getScaleX());
            } else if (child instanceof TextEditLayer) {
                ((TextEditLayer) child).scale = getScaleX();
            }
        }
        invalidate();
    }

    /**
     * The layer takes the shape of the photo (its first child), as wide as it may be, or as high
     * where the page is too tall for that, so that one factor maps view to image pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable page = ((ImageView) getChildAt(0)).getDrawable();
        if (page != null && page.getIntrinsicWidth() > 0 && page.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if ((long) width * page.getIntrinsicHeight() <= (long) height * page.getIntrinsicWidth()) {
                height = Math.round((float) width * page.getIntrinsicHeight() / page.getIntrinsicWidth());
            } else {
                width = Math.round((float) height * page.getIntrinsicWidth() / page.getIntrinsicHeight());
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View parent = (View) getParent();
        availableHeight = parent != null ? parent.getHeight() : h;
    }

    /**
     * Animates the layer to the given scale so that the centre of clip (layer coordinates) ends at
     * the centre of to (frame coordinates). from is where the clip is shown now.
     */
    public void animateTo(float scale, RectF from, RectF to, RectF clip, long duration, AnimatorListenerAdapter listener) {
        float cx = clip.centerX(), cy = clip.centerY();
        // Moving the pivot onto the clip centre without a visible jump: the point keeps the place
        // the current transform gives it.
        float[] point = {cx, cy};
        getMatrix().mapPoints(point);
        setPivotX(cx);
        setPivotY(cy);
        setTranslationX(point[0] - cx);
        setTranslationY(point[1] - cy);
        final float startScale = getScaleX(), startX = getTranslationX(), startY = getTranslationY();
        final float endX = to.centerX() - cx, endY = to.centerY() - cy;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setScale(startScale + (scale - startScale) * f);
            setTranslationX(startX + (endX - startX) * f);
            setTranslationY(startY + (endY - startY) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                refresh();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animating = true;
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipInfo != null && !clipEnabled && !animating) {
            canvas.save();
            canvas.clipRect(clipInfo);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
