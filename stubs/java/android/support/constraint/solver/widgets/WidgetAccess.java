/*
 * Arrays are returned as the widget's own, so writes through them change it; the int getters read
 * height fields for any orientation but 0.
 */
package android.support.constraint.solver.widgets;

/**
 * Stand-in shim (same package as constraint-layout-solver 1.1.3): opens ConstraintWidget's
 * package-private and protected chain fields to unnamed.ChainHead, the in-tree copy of ChainHead.
 * Orientation 0 is horizontal, 1 vertical.
 */
public final class WidgetAccess {
    private WidgetAccess() {
    }

    public static ConstraintAnchor[] anchors(ConstraintWidget widget) {
        return widget.mListAnchors;
    }

    public static ConstraintWidget.DimensionBehaviour[] behaviours(ConstraintWidget widget) {
        return widget.mListDimensionBehaviors;
    }

    public static int[] resolvedMatchDefault(ConstraintWidget widget) {
        return widget.mResolvedMatchConstraintDefault;
    }

    public static float[] weights(ConstraintWidget widget) {
        return widget.mWeight;
    }

    public static ConstraintWidget[] nextMatch(ConstraintWidget widget) {
        return widget.mListNextMatchConstraintsWidget;
    }

    public static ConstraintWidget[] nextChain(ConstraintWidget widget) {
        return widget.mNextChainWidget;
    }

    public static int matchDefault(ConstraintWidget widget, int orientation) {
        return orientation == 0 ? widget.mMatchConstraintDefaultWidth : widget.mMatchConstraintDefaultHeight;
    }

    public static int matchMin(ConstraintWidget widget, int orientation) {
        return orientation == 0 ? widget.mMatchConstraintMinWidth : widget.mMatchConstraintMinHeight;
    }

    public static int matchMax(ConstraintWidget widget, int orientation) {
        return orientation == 0 ? widget.mMatchConstraintMaxWidth : widget.mMatchConstraintMaxHeight;
    }

    public static float dimensionRatio(ConstraintWidget widget) {
        return widget.mDimensionRatio;
    }
}
