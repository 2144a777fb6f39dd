/*
 * After the normal measure, narrows a multi-line text view to its widest laid-out line plus
 * compound padding, never growing past the width already measured.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Title text view whose width shrinks to its longest wrapped line, so several lines stay centred.
 */
public class WidthWrapTextView extends AppCompatTextView {
    public WidthWrapTextView(Context context) {
        super(context);
    }

    public WidthWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // Single-line text keeps the width from the normal measure.
        if (layout != null && layout.getLineCount() > 1) {
            float max = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                max = Math.max(max, layout.getLineWidth(i));
            }
            // Example: lines of 180.4 and 150 px with 8 px padding on each side give 181 + 16 =
            // 197 px.
            int width = (int) Math.ceil(max) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            setMeasuredDimension(Math.min(width, getMeasuredWidth()), getMeasuredHeight());
        }
    }
}
