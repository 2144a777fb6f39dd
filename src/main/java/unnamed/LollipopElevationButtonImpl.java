/*
 * Drives a floating image button's elevation, ripple background and compat padding. On API 21 it
 * sets elevation and translationZ directly on each drawable-state change. On other levels it
 * installs a StateListAnimator that animates the same values per state. The background is a tinted
 * shape, optionally layered over a border, wrapped in a RippleDrawable. With compat padding on, it
 * is also inset by padding derived from elevation plus the pressed translation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.widget.VisibilityAwareImageButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class LollipopElevationButtonImpl extends ShadowDelegateBase {
    /**
     * Inset wrapper around rippleDrawable, built only while compat padding is enabled.
     */
    public InsetDrawable insetBackground;

    public LollipopElevationButtonImpl(VisibilityAwareImageButton view, ShadowConfig ss) {
        super(view, ss);
    }

    @Override
    public void onDrawableStateChanged(int[] iArr) {
        // Only API 21 takes this manual path; other levels rely on the StateListAnimator from
        // onElevationsChanged.
        if (Build.VERSION.SDK_INT != 21) {
            return;
        }
        if (this.view.isEnabled()) {
            this.view.setElevation(this.elevation);
            // Pressed wins over focused or hovered, and a disabled view drops both elevation and
            // translationZ to 0.
            if (this.view.isPressed()) {
                this.view.setTranslationZ(this.pressedTranslationZ);
                return;
            } else if (this.view.isFocused() || this.view.isHovered()) {
                this.view.setTranslationZ(this.hoveredFocusedTranslationZ);
                return;
            } else {
                this.view.setTranslationZ(0.0f);
                return;
            }
        }
        this.view.setElevation(0.0f);
        this.view.setTranslationZ(0.0f);
    }

    @Override
    public void onElevationsChanged(float f, float f2, float f3) {
        int i = Build.VERSION.SDK_INT;
        if (i == 21) {
            // On API 21 the state is refreshed so onDrawableStateChanged applies the new values at
            // once.
            this.view.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // A StateListAnimator plays the first state set that matches, so pressed is listed
            // first and plain enabled and empty last. Here f is the resting elevation, f2 the
            // hover/focus translation and f3 the pressed translation.
            stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, createElevationAnimator(f, f3));
            stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(f, f2));
            stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, createElevationAnimator(f, f2));
            stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, createElevationAnimator(f, f2));
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> arrayList = new ArrayList<>();
            // Enabled-but-idle animator: elevation snaps to f, then translationZ eases back to 0.
            arrayList.add(ObjectAnimator.ofFloat(this.view, "elevation", f).setDuration(0L));
            // On API 22 to 24, an extra 100 ms step first holds translationZ at its current value
            // before it drops to 0.
            if (i >= 22 && i <= 24) {
                ImageButton imageButton = this.view;
                arrayList.add(ObjectAnimator.ofFloat(imageButton, View.TRANSLATION_Z, imageButton.getTranslationZ()).setDuration(100L));
            }
            arrayList.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, 0.0f).setDuration(100L));
            animatorSet.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
            animatorSet.setInterpolator(ANIM_INTERPOLATOR);
            stateListAnimator.addState(ENABLED_STATE_SET, animatorSet);
            // The empty state set matches a disabled view, which gets no elevation and no
            // translation.
            stateListAnimator.addState(EMPTY_STATE_SET, createElevationAnimator(0.0f, 0.0f));
            this.view.setStateListAnimator(stateListAnimator);
        }
        // Padding depends on elevation, so it is recomputed when compat padding is on.
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            updatePadding();
        }
    }

    @Override
    public void onPaddingUpdated(Rect rect) {
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            // Insetting by the padding rect leaves room inside the view bounds for the shadow.
            this.insetBackground = new InsetDrawable(this.rippleDrawable, rect.left, rect.top, rect.right, rect.bottom);
            this.shadowViewDelegate.setBackgroundDrawable(this.insetBackground);
        } else {
            this.shadowViewDelegate.setBackgroundDrawable(this.rippleDrawable);
        }
    }

    @Override
    public void setBackgroundDrawable(ColorStateList colorStateList, PorterDuff.Mode tintMode, ColorStateList colorStateList2, int i) {
        Drawable compatLayerDrawable;
        // Wrapped so tint list and tint mode apply through DrawableCompat.
        this.shapeDrawable = DrawableCompat.wrap(createShapeDrawable());
        DrawableCompat.setTintList(this.shapeDrawable, colorStateList);
        if (tintMode != null) {
            DrawableCompat.setTintMode(this.shapeDrawable, tintMode);
        }
        // i is the border width; above 0 a border layer is drawn under the shape, otherwise any
        // old border is dropped.
        if (i > 0) {
            this.borderDrawable = createBorderDrawable(i, colorStateList);
            compatLayerDrawable = new LayerDrawable(new Drawable[]{this.borderDrawable, this.shapeDrawable});
        } else {
            this.borderDrawable = null;
            compatLayerDrawable = this.shapeDrawable;
        }
        // With no mask layer, the ripple is masked against the content layers, so it follows the
        // shape.
        RippleDrawable rippleDrawable = new RippleDrawable(StateColorListHelper.createColorStateList(colorStateList2), compatLayerDrawable, null);
        this.rippleDrawable = rippleDrawable;
        // The same ripple serves as the ripple, the content background and the view's background.
        this.contentBackground = rippleDrawable;
        this.shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    public void setRippleColor(ColorStateList colorStateList) {
        Drawable drawable = this.rippleDrawable;
        // Falls back to the base class when no RippleDrawable exists yet, including when
        // rippleDrawable is null.
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setColor(StateColorListHelper.createColorStateList(colorStateList));
        } else {
            super.setRippleColor(colorStateList);
        }
    }

    /**
     * Elevation jumps to f at once (0 ms) while translationZ animates to f2 over 100 ms, both with
     * the shared interpolator.
     */
    public final Animator createElevationAnimator(float f, float f2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", f).setDuration(0L)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, f2).setDuration(100L));
        animatorSet.setInterpolator(ANIM_INTERPOLATOR);
        return animatorSet;
    }

    @Override
    public float getElevation() {
        return this.view.getElevation();
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public void getPadding(Rect rect) {
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            float radius = this.shadowViewDelegate.getRadius();
            // Example: elevation 6 plus pressed translation 6 gives a shadow size of 12 for the
            // padding helpers, whose results are rounded up to whole pixels.
            float shadowSize = getElevation() + this.pressedTranslationZ;
            int horizontalPadding = (int) Math.ceil(MathUtils.calculateHorizontalPadding(shadowSize, radius, false));
            int verticalPadding = (int) Math.ceil(MathUtils.calculateVerticalPadding(shadowSize, radius, false));
            rect.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            return;
        }
        // Without compat padding there is no inset.
        rect.set(0, 0, 0, 0);
    }

    @Override
    public ShadowImpl newCircularDrawable() {
        return new OvalDrawable();
    }

    @Override
    public GradientDrawable newGradientDrawableForShape() {
        return new StatefulGradientDrawable();
    }

    @Override
    public void onCompatShadowChanged() {
        updatePadding();
    }

    @Override
    public boolean requirePreDrawListener() {
        return false;
    }

    /**
     * Always reports itself stateful so state changes reach it and its tint list follows them.
     */
    public static class StatefulGradientDrawable extends GradientDrawable {
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
