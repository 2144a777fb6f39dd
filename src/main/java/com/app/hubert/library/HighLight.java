/*
 * Describes one area to highlight, as a target view plus a shape type and an optional corner
 * radius. Its values are read when the overlay draws, so they follow the view's current size and
 * screen position.
 */
package com.app.hubert.library;

import android.graphics.RectF;
import android.view.View;

/**
 * HighLight
 *
 */

public class HighLight {
    public enum Type {
        CIRCLE,
        RECTANGLE,
        OVAL,
        ROUND_RECTANGLE
    }


    public Type type;
    public int cornerRadius;
    public View view;

    public HighLight(View targetView, Type type) {
        this.view = targetView;
        this.type = type;
    }

    /**
     * Half of the larger side; for example, 120x300 gives max(60, 150) = 150. A null view gives 0.
     */
    public int getRadius() {
        return view != null ? Math.max(view.getWidth() / 2, view.getHeight() / 2) : 0;
    }

    /**
     * For a 200x80 view at screen (40, 300) this gives left 40, top 300, right 240, bottom 380.
     * With a null view it returns an all-zero rect, so nothing visible is cleared.
     */
    public RectF getRectOnScreen() {
        RectF rectF = new RectF();
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            rectF.left = locationX;
            rectF.top = locationY;
            rectF.right = locationX + view.getWidth();
            rectF.bottom = locationY + view.getHeight();
        }
        return rectF;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public Type getType() {
        return type;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
