/*
 * Builds a horizontal row of tappable icons: an optional mosaic item, six color swatches, and an
 * optional revoke item, separated by equal-weight spacers. Every tap goes through selectItem,
 * which returns the previously highlighted icon to its plain drawable, highlights the tapped one
 * and reports the pick type and color to the listener. The row is torn down and rebuilt by
 * buildItems on construction and on every size change, so setShowMosaic and setShowRevoke take
 * effect only at the next rebuild. Each rebuild re-highlights the swatch at selectedIndex, and
 * setSelectByColor finds a swatch again through the integer tag set on it.
 */
package cn.evledex.cloudscanner.homepage.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.utils.ScreenUtils;

import unnamed.DrawableRes;

public class ColorPickLayout extends LinearLayout {

    /**
     * Width and height in pixels of every item, converted from 24dp once per instance.
     */
    public final int iconSize = ScreenUtils.dpToPxInt(24.0F);

    /**
     * Passed as both index and color for mosaic and revoke picks, so listeners receive color 0 for
     * those types.
     */
    public static final int MOSAIC_INDEX = 0;
    /**
     * Index into colors of the highlighted swatch; buildItems re-selects this index each time it
     * runs, and a mosaic pick leaves it unchanged.
     */
    public int selectedIndex = 0;

    /**
     * unselectedIcons, selectedIcons and colors are parallel arrays: position i in each describes
     * the same swatch, so all three must keep the same length and order.
     */
    public final int[] unselectedIcons = new int[]{
            DrawableRes.icon_image_edit_color_red,
            DrawableRes.icon_image_edit_color_black,
            DrawableRes.icon_image_edit_color_white,
            DrawableRes.icon_image_edit_color_orange,
            DrawableRes.icon_image_edit_color_blue,
            DrawableRes.icon_image_edit_color_green
    };

    public final int[] selectedIcons = new int[]{
            DrawableRes.icon_image_edit_color_red_selected,
            DrawableRes.icon_image_edit_black_selected,
            DrawableRes.icon_image_edit_color_white_selected,
            DrawableRes.icon_image_edit_color_orange_selected,
            DrawableRes.icon_image_edit_color_blue_selected,
            DrawableRes.icon_image_edit_color_green_selected
    };

    public final int[] colors = new int[]{
            Color.parseColor("#CD0016"),
            Color.parseColor("#000000"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#F1881C"),
            Color.parseColor("#1294EC"),
            Color.parseColor("#5FAC05")
    };

    /**
     * Type of the last non-revoke pick, null until the first selection; it decides which plain
     * drawable the previously highlighted view gets back.
     */
    public PickType lastPickType;

    /**
     * The icon currently showing a selected drawable, null until the first selection.
     */
    public ImageView selectedView;
    public ImageView revokeView;
    public OnPickChangeListener pickListener;

    /**
     * Read only by buildItems.
     */
    public boolean showRevoke;
    public boolean showMosaic;

    public ColorPickLayout(Context context) {
        super(context);
        buildItems(context);
    }

    public ColorPickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildItems(context);
    }

    public ColorPickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildItems(context);
    }

    /**
     * Revoke picks leave the highlight as it is and only notify the listener. For example, with
     * red (0) highlighted, tapping blue (4) gives red unselectedIcons[0] and blue
     * selectedIcons[4], sets selectedIndex to 4 and calls onPick(COLOR, colors[4]).
     */
    public final void selectItem(int colorIndex, ImageView view, PickType pickType, int color) {
        if (pickType != PickType.REVOKE) {
            if (selectedView != null) {
                // Uses the previous pick type rather than the new one, because the highlighted
                // view may be the mosaic item, whose plain drawable is not in unselectedIcons.
                int initRes = this.lastPickType == PickType.MOSAIC ?
                        DrawableRes.icon_image_edit_mosic : unselectedIcons[selectedIndex];
                selectedView.setImageResource(initRes);
            }
            if (pickType == PickType.MOSAIC) {
                view.setImageResource(DrawableRes.icon_image_edit_mosic_selected);
            } else {
                view.setImageResource(selectedIcons[colorIndex]);
                selectedIndex = colorIndex;
            }
            // selectedView and lastPickType must change together, since the restore step above
            // reads them as a pair.
            selectedView = view;
            this.lastPickType = pickType;
        }
        if (pickListener != null) {
            pickListener.onPick(pickType, color);
        }
    }

    public void setOnPickChangeListener(OnPickChangeListener listener) {
        this.pickListener = listener;
    }

    public final void buildItems(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clearing first lets this run repeatedly without stacking duplicate items.
        removeAllViews();

        // One spacer before the first item and one after each item give equal gaps at both ends
        // and between icons.
        addSpacer(context);

        if (showMosaic) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            ImageView img = new ImageView(context);
            img.setImageResource(DrawableRes.icon_image_edit_mosic);
            img.setLayoutParams(lp);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(MOSAIC_INDEX, (ImageView) v, PickType.MOSAIC, MOSAIC_INDEX);
                }
            });
            addView(img);

            addSpacer(context);
        }

        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            LinearLayout.LayoutParams ip = new LayoutParams(iconSize, iconSize);
            final ImageView img = new ImageView(getContext());
            // Only swatches carry a tag, which lets setSelectByColor tell them apart from the
            // mosaic and revoke items.
            img.setTag(index);
            img.setLayoutParams(ip);
            img.setImageResource(unselectedIcons[index]);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectItem(index, (ImageView) v, PickType.COLOR, colors[index]);
                }
            });
            addView(img);

            addSpacer(context);

            // Runs after addView so the highlighted view is in the layout; if a listener is
            // already set, each rebuild also reports a COLOR pick for selectedIndex.
            if (i == selectedIndex) {
                selectItem(i, img, PickType.COLOR, colors[i]);
            }
        }

        if (this.showRevoke) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            revokeView = new ImageView(context);
            revokeView.setImageResource(DrawableRes.icon_image_edit_revoke);
            revokeView.setLayoutParams(lp);
            revokeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectItem ignores the view and index for REVOKE; only the listener sees
                    // this pick.
                    selectItem(MOSAIC_INDEX, (ImageView) v, PickType.REVOKE, MOSAIC_INDEX);
                }
            });
            addView(revokeView);

            addSpacer(context);
        }

        invalidate();
    }

    /**
     * Zero size with weight 1, so the spacers share the leftover width equally.
     */
    public final void addSpacer(Context context) {
        LinearLayout.LayoutParams lp = new LayoutParams(0, 0, 1);
        View spacer = new View(context);
        spacer.setLayoutParams(lp);
        addView(spacer);
    }

    /**
     * Only stores the index; invalidate redraws but does not move the highlight, which follows
     * when buildItems next runs.
     */
    public void setDefaultColor(int defaultColor) {
        selectedIndex = defaultColor;
        invalidate();
    }

    /**
     * Children handle their own clicks first; touches on gaps and spacers are consumed here and do
     * not fall through to views beneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume every touch event that reaches this layout
        return true;
    }

    public void setShowMosaic(boolean showMosaic) {
        this.showMosaic = showMosaic;
    }

    public void setShowRevoke(boolean showRevoke) {
        this.showRevoke = showRevoke;
    }

    public PickType getLastPickType() {
        return lastPickType;
    }

    /**
     * Each size change, including the first layout, rebuilds the row, so flags set before the
     * first layout are applied.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildItems(getContext());
    }

    /**
     * Walks the children in order and selects the first swatch whose color equals the argument.
     * For example, Color.parseColor("#1294EC") matches tag 4; a color not in colors changes
     * nothing.
     */
    public void setSelectByColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!(view instanceof ImageView)) {
                continue;
            }

            // mosaic and revoke items carry no color index
            Object tag = view.getTag();
            if (!(tag instanceof Integer)) {
                continue;
            }

            int index = (Integer) tag;
            if (index > colors.length) {
                return;
            }

            if (color == colors[index]) {
                selectItem(index, (ImageView) view, PickType.COLOR, colors[index]);
                return;
            }
        }
    }

    /**
     * color is one of colors for COLOR picks and 0 for MOSAIC and REVOKE.
     */
    public interface OnPickChangeListener {
        void onPick(PickType type, int color);
    }

    public enum PickType {
        MOSAIC,
        COLOR,
        REVOKE
    }
}
