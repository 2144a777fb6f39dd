/*
 * Animates a TextView's scale between two scene states. Both capture steps record the view's
 * scaleX under one key. createAnimator then runs a ValueAnimator from the start value to the end
 * value and writes each frame into both scaleX and scaleY of the end view. Views that are not
 * TextViews, and states with equal scale, get no animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import android.support.transition.TransitionValues;

/**
 * 继承自Transition的文字缩放动画（收缩/放大）
 *  配合ValueAnimator动画，求出缩放尺寸变化值，并设置给控件更新UI。
 */
public class TextScaleTransition extends Transition {
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    @Override // android.support.transition.Transition
    public void captureStartValues(TransitionValues transitionValueSet) {
        captureValues(transitionValueSet);
    }

    public final void captureValues(TransitionValues transitionValueSet) {
        View view = transitionValueSet.view;
        if (view instanceof TextView) {
            // Only scaleX is captured; scaleY is overwritten from it on every frame.
            transitionValueSet.values.put(PROPNAME_SCALE, ((TextView) view).getScaleX());
        }
    }

    @Override // android.support.transition.Transition
    public void captureEndValues(TransitionValues transitionValueSet) {
        captureValues(transitionValueSet);
    }

    @Override // android.support.transition.Transition
    public Animator createAnimator(ViewGroup viewGroup,
            TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null 
            || !(startValues.view instanceof TextView) 
            || !(endValues.view instanceof TextView)) {
            return null;
        }
        
        // The end view is the one animated; the start view is only checked for its type.
        final TextView textView = (TextView) endValues.view;
        Map<String, Object> start_vals = startValues.values;
        Map<String, Object> end_vals = endValues.values;
        
        // A missing value counts as 1.0, so a captured end of 0.5 with no start animates from 1.0
        // to 0.5.
        float start_scale = (start_vals.get(PROPNAME_SCALE) != null) 
            ? ((Float) start_vals.get(PROPNAME_SCALE)).floatValue() : 1.0f;
        float end_scale = (end_vals.get(PROPNAME_SCALE) != null) 
            ? ((Float) end_vals.get(PROPNAME_SCALE)).floatValue() : 1.0f;
        // This is exact float equality, so any difference still yields an animator.
        if (start_scale == end_scale) {
            return null;
        }
        
        ValueAnimator animator = ValueAnimator.ofFloat(start_scale, end_scale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
        });
        return animator;
    }
}
