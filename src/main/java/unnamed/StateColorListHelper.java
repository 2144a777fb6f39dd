/*
 * Builds a ColorStateList of derived colors from an input list, where each derived entry is the
 * input's color for the matching state combination. On API 21 and later only two entries are
 * produced, selected and everything else, and every color has its alpha doubled (capped at 255).
 * Below 21, nine state combinations are listed explicitly, and plain selected and the default
 * state map to transparent 0. getStateColor is the single lookup both paths share, and it returns
 * 0 for a null input list.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.StateSet;

public class StateColorListHelper {

    /**
     * Evaluated once when the class loads; it chooses both the entry layout in
     * createColorStateList and whether getStateColor doubles alpha.
     */
    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= 21;
    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public static final int[] HOVERED_FOCUSED_STATE = new int[]{android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] FOCUSED_STATE = new int[]{android.R.attr.state_focused};
    public static final int[] HOVERED_STATE = new int[]{android.R.attr.state_hovered};
    public static final int[] SELECTED_PRESSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] SELECTED_FOCUSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_focused};
    public static final int[] SELECTED_HOVERED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered};
    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};

    public static ColorStateList createColorStateList(ColorStateList colorStateList) {
        int[][] states;
        int[] colors;
        if (isLollipopOrLater) {
            states = new int[][]{SELECTED_STATE, StateSet.NOTHING};
            colors = new int[]{getStateColor(colorStateList, SELECTED_PRESSED_STATE), getStateColor(colorStateList, PRESSED_STATE)};
            return new ColorStateList(states, colors);
        }
        // ColorStateList picks the first entry whose states are all present, so the more specific
        // selected combinations must come before plain selected, and StateSet.NOTHING, which
        // matches anything, must stay last.
        states = new int[][]{SELECTED_PRESSED_STATE, SELECTED_HOVERED_FOCUSED_STATE, SELECTED_FOCUSED_STATE, SELECTED_HOVERED_STATE, SELECTED_STATE, PRESSED_STATE, HOVERED_FOCUSED_STATE, FOCUSED_STATE, HOVERED_STATE, StateSet.NOTHING};
        colors = new int[]{getStateColor(colorStateList, SELECTED_PRESSED_STATE), getStateColor(colorStateList, SELECTED_HOVERED_FOCUSED_STATE), getStateColor(colorStateList, SELECTED_FOCUSED_STATE), getStateColor(colorStateList, SELECTED_HOVERED_STATE), 0, getStateColor(colorStateList, PRESSED_STATE), getStateColor(colorStateList, HOVERED_FOCUSED_STATE), getStateColor(colorStateList, FOCUSED_STATE), getStateColor(colorStateList, HOVERED_STATE), 0};
        return new ColorStateList(states, colors);
    }

    @TargetApi(21)
    public static int doubleAlpha(int color) {
        // Example: alpha 96 becomes 192, while alpha 160 would give 320 and is clamped to 255; the
        // RGB channels are left unchanged.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    public static int getStateColor(ColorStateList colorStateList, int[] states) {
        int stateColor = colorStateList != null ? colorStateList.getColorForState(states, colorStateList.getDefaultColor()) : 0;
        return isLollipopOrLater ? doubleAlpha(stateColor) : stateColor;
    }
}
