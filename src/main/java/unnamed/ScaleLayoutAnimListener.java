/*
 * Marks a ScaleLayoutLayer as animating while an Animator runs, then writes the final layout and
 * refreshes the layer. The constructor takes a start value and a delta for each of X translation,
 * Y translation and scale. When the animation ends, each final value is applied as start plus
 * delta. The animating flag is set in onAnimationStart and cleared in onAnimationEnd.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

public class ScaleLayoutAnimListener extends AnimatorListenerAdapter {
    public final float startScale;
    public final float startX;
    public final float startY;
    public final float deltaY;
    public final float deltaX;
    public final float deltaScale;
    public final ScaleLayoutLayer layer;

    /**
     * Parameters come in start/delta pairs for X, then Y, then scale, which is not the order the
     * fields are declared in.
     */
    public ScaleLayoutAnimListener(ScaleLayoutLayer layer, float startX, float detaX, float startY, float detaY, float startScale, float deltaScale) {
        this.layer = layer;
        this.startX = startX;
        this.deltaX = detaX;
        this.startY = startY;
        this.deltaY = detaY;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Cleared before the final values are applied, so refresh sees the layer as no
        // longer animating.
        layer.animating = false;
        // Each property is applied only when its start value is non-zero. A start of 0 leaves that
        // property as the animation left it; for example, startX 0 with deltaX 40 sets no
        // translation here.
        if (startX != 0) {
            layer.setTranslationX(startX + deltaX);
        }

        if (startY != 0) {
            layer.setTranslationY(startY + deltaY);
        }
        if (startScale != 0) {
            layer.setScale(startScale + deltaScale);
        }
        layer.refresh();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        layer.animating = true;
    }
}
