/*
 * Draws the crop frame over the editor image and moves its edges with the finger. The frame is
 * four floats in view pixels; setClipRect and animateClipRect set them from outside, while touch
 * moves one edge or, near a corner, two at once, clamped to the view and to a minimum size.
 * Drawing and touch both depend on canTouch, so nothing shows or reacts until setIsCanTouch(true).
 * During a drag, every move reports a fresh copy of the frame with fast set to true.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame of the image editor: dims everything outside the frame and lets its edges and
 * corners be dragged. Each change is reported to the clip listener.
 */
public class ImageClipLayer extends View {

    public interface ClipListener {
        /** fast is true while the user drags (the crop is applied once the dragging pauses). */
        void onClipChanged(RectF rect, boolean fast);
    }

    /**
     * Frame edges in this view's pixels. Touch keeps left+minSize ≤ right and top+minSize ≤ bottom
     * inside the view, but setClipRect takes any values as given.
     */
    public float clipLeft, clipTop, clipRight, clipBottom;
    public ClipListener clipListener;
    private boolean canTouch;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    /**
     * Both sizes scale with screen density: at density 3 an edge grabs touches within 72 px, and
     * dragging keeps the frame at least 144 px on each side.
     */
    private final float touchSlop;
    private final float minSize;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageClipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 48 * density;
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }

    /** The frame is shown and can be dragged only while touch is on (crop mode). */
    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        invalidate();
    }

    public void setClipRect(float left, float top, float right, float bottom) {
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
        invalidate();
    }

    /**
     * Moves every edge linearly from the current frame to the target over duration ms. Each step
     * goes through setClipRect, so it redraws but does not call the clip listener.
     */
    public void animateClipRect(float left, float top, float right, float bottom, long duration) {
        final RectF start = getClipBoundInfo();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setClipRect(start.left + (left - start.left) * f, start.top + (top - start.top) * f,
                    start.right + (right - start.right) * f, start.bottom + (bottom - start.bottom) * f);
        });
        animator.start();
    }

    /** A new rect holding the current frame. */
    public RectF getClipBoundInfo() {
        return new RectF(clipLeft, clipTop, clipRight, clipBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canTouch) {
            return;
        }
        // The mask is four bands that do not overlap: full-width top and bottom, then left and
        // right strips between them. This lays the translucent black on each outside pixel just
        // once.
        canvas.drawRect(0, 0, getWidth(), clipTop, maskPaint);
        canvas.drawRect(0, clipBottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, clipTop, clipLeft, clipBottom, maskPaint);
        canvas.drawRect(clipRight, clipTop, getWidth(), clipBottom, maskPaint);
        canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge is grabbed when the touch is within touchSlop of it and inside the
                // frame's span widened by touchSlop. Near a corner two flags become true, and both
                // edges move.
                boolean inY = y > clipTop - touchSlop && y < clipBottom + touchSlop;
                boolean inX = x > clipLeft - touchSlop && x < clipRight + touchSlop;
                dragLeft = inY && Math.abs(x - clipLeft) < touchSlop;
                dragRight = inY && Math.abs(x - clipRight) < touchSlop;
                dragTop = inX && Math.abs(y - clipTop) < touchSlop;
                dragBottom = inX && Math.abs(y - clipBottom) < touchSlop;
                // Returning false when no edge is near lets the touch go on to the views below.
                return dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                if (dragLeft) {
                    // Each moved edge stops minSize from the opposite edge and at the view bound.
                    // For example, with minSize 96, left 100 and right 500, a left drag to x 450
                    // gives min(450, 404) = 404.
                    clipLeft = Math.max(0, Math.min(x, clipRight - minSize));
                }
                if (dragRight) {
                    clipRight = Math.min(getWidth(), Math.max(x, clipLeft + minSize));
                }
                if (dragTop) {
                    clipTop = Math.max(0, Math.min(y, clipBottom - minSize));
                }
                if (dragBottom) {
                    clipBottom = Math.min(getHeight(), Math.max(y, clipTop + minSize));
                }
                invalidate();
                if (clipListener != null) {
                    clipListener.onClipChanged(getClipBoundInfo(), true);
                }
                return true;
            default:
                // Up, cancel and any other action only clear the drag flags; nothing is reported
                // to the listener here.
                dragLeft = dragRight = dragTop = dragBottom = false;
                return true;
        }
    }
}
