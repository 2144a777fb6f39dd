/*
 * Drives a ScaleLayoutLayer's translation and scale from a ValueAnimator, reading the animated
 * value as a percentage of the way from each start value to start plus delta.
 */
package unnamed;

import android.animation.ValueAnimator;

import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

public class LayerAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float translateXDelta;
    public final float translateXStart;
    public final float translateYDelta;
    public final float translateYStart;
    public final float scaleDelta;
    public final float scaleStart;
    public final ScaleLayoutLayer layer;

    public LayerAnimatorUpdateListener(ScaleLayoutLayer layer, float translateXDelta, float translateXStart, float translateYDelta, float translateYStart, float scaleDelta, float scaleStart) {
        this.translateXDelta = translateXDelta;
        this.layer = layer;
        this.translateXStart = translateXStart;
        this.translateYDelta = translateYDelta;
        this.translateYStart = translateYStart;
        this.scaleDelta = scaleDelta;
        this.scaleStart = scaleStart;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, since the Object is unboxed to int; a 0 to 100
        // range moves each property from its start to start plus delta.
        int delta = (int) valueAnimator.getAnimatedValue();
        // A zero delta leaves that property alone, so a layer moved only sideways keeps its Y and
        // scale; with delta 200, start 50 and value 25, X becomes 200 * 25 / 100 + 50 = 100.
        if (translateXDelta != 0f) {
            float value = translateXDelta * delta / 100 + translateXStart;
            layer.setTranslationX(value);
        }
        if (translateYDelta != 0f) {
            float value = translateYDelta * delta / 100 + translateYStart;
            layer.setTranslationY(value);
        }
        if (scaleDelta != 0f) {
            float value = scaleDelta * delta / 100 + scaleStart;
            layer.setScale(value);
        }
    }
}
