/*
 * Paints a solid background and then a flat ellipse in a second color, centered in the drawable's
 * bounds, with the ellipse's size driven by a ValueAnimator. onBoundsChange records the size and
 * builds an animator that steps radius from 0 up to the bounds' diagonal, invalidating on each
 * frame, and draw reads width, height and radius. Both start methods do nothing until bounds have
 * been set, because the animator is only created there.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class CircleRevealDrawable extends Drawable {


    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 圆心
     */
    public float centerX;
    public float centerY;
    /**
     * 圆半径
     */
    public int radius;
    /**
     * Draw的大小
     */
    public int width;
    public int height;

    /**
     * 背景色和圆的颜色
     */
    public int backgroundColor;
    public int circleColor;

    public ValueAnimator animator;


    public CircleRevealDrawable(int backgroundColor, int circleColor) {
        this.backgroundColor = backgroundColor;
        this.circleColor = circleColor;
        centerX = 0;
        centerY = 0;
    }

    public void startEnterAnimation() {
        if (animator != null) {
            animator.setDuration(450);
            animator.start();
        }
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setColors(int backgroundColor, int circleColor) {
        this.backgroundColor = backgroundColor;
        this.circleColor = circleColor;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        paint.setColor(circleColor);
        // The ellipse is 2*radius wide but only radius/2 tall, using integer division; with bounds
        // 300x400 and radius 500 it spans x -350..650 and y 75..325.
        canvas.drawOval(new RectF(width / 2 - radius, height / 2 - radius / 4,
                width / 2 + radius, height / 2 + radius / 4), paint);
    }

    public void startExitAnimation() {
        if (animator != null) {
            // A zero duration makes the animator jump straight to its end value, so radius becomes
            // the full diagonal at once.
            animator.setDuration(0);
            animator.start();
        }

    }

    /**
     * Alpha and color filters are ignored; colors come only from backgroundColor and circleColor.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        width = Math.abs(bounds.width());
        height = Math.abs(bounds.height());
        animator = ValueAnimator.ofInt(0, (int) Math.sqrt(width * width + height * height));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.setDuration(450);
    }
}
