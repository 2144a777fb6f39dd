/*
 * Search field built on ClearEditText that draws a centered search icon and a 搜索 hint while it is
 * empty. It also follows the soft keyboard: a global layout listener on the activity's decor view
 * requests focus when the keyboard appears and clears focus when it goes. The listener is
 * registered in the constructor and again on each attach, and the icon is loaded on attach; detach
 * removes both. The context must be an Activity, since it is cast to one to reach the window.
 */
package com.evledex.asrsdk.utils.ast.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import cn.evledex.cloudscanner.view.ClearEditText;

import unnamed.DrawableIds;
import unnamed.StyleableIds;

/**
 * [带图标的搜索框]
 */
public class SearchView extends ClearEditText {
    public float iconWidth = 0;
    public float textSize = 0;
    public int textColor = 0xff000000;
    public Drawable icon;
    public Paint paint;

    public int keyboardHeight = 0 ;
    public final int keyboardThreshold = 200;
    public boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableIds.searchedit);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are 18 dp and 14 dp converted to pixels plus 0.5, e.g. 54.5 for the icon at
        // density 3.
        iconWidth = attributes.getDimension(StyleableIds.searchedit_imagewidth, 18 * density + 0.5f);
        textColor = attributes.getColor(StyleableIds.searchedit_textColor, 0xff848484);
        textSize = attributes.getDimension(StyleableIds.searchedit_textSize, 14 * density + 0.5f);

        attributes.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // Tracks the soft keyboard through the visible window frame and moves focus with it
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int screenHeight  = activity.getWindow().getDecorView().getHeight();
                        // The height of the decor view hidden below the visible frame. For
                        // example, a 2000 px decor with a visible bottom at 1200 gives 800, which
                        // exceeds the 200 px threshold and counts as an open keyboard.
                        int heightDiff = screenHeight - rect.bottom;
                        if (heightDiff > keyboardThreshold) {
                            keyboardHeight = heightDiff;
                            // Focus changes only on a transition, so repeated layout passes while
                            // the keyboard stays open or closed do not request or clear focus
                            // again.
                            if (!keyboardShown) {
                                new StringBuilder("软键盘高度:").append(keyboardHeight);
                                keyboardShown = true;
                                requestFocus();
                            }
                        } else {
                            if (keyboardShown) {
                                keyboardShown = false;
                                clearFocus();
                            }
                        }
                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver();
        // Removing before adding keeps exactly one registration, because the constructor already
        // added this same listener before the first attach.
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
        if (icon == null) {
            try {
                icon = getContext().getResources().getDrawable(DrawableIds.ast_voice_list_search_icon);
                // The bounds are a square of iconWidth pixels. If getDrawable throws, the icon
                // stays null and onDraw draws only the hint text.
                icon.setBounds(0, 0, (int) iconWidth, (int) iconWidth);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (icon != null) {
            icon.setCallback(null);
            icon = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText().toString();
        if (text.length() == 0) {
            String hintString = "搜索";
            float textWidth = paint.measureText(hintString);
            Paint.FontMetrics fintMetrics = paint.getFontMetrics();
            float textHeight = fintMetrics.bottom - fintMetrics.top;
            // Centers the icon, an 8 px gap and the hint as one group. For example, width 300,
            // icon 48 and text 56 give (300 − 48 − 56 − 8) / 2 = 94.
            float startX = (getWidth() - iconWidth - textWidth - 8) / 2f;
            float startY = (getHeight() - iconWidth) / 2f;
            canvas.save();
            canvas.translate(getScrollX() + startX, getScrollY() + startY);
            if (icon != null) {
                icon.draw(canvas);
            }
            // Ignoring scroll, the baseline centers the font box vertically, subtracts its bottom
            // metric, then subtracts startY to undo the translation. For example, height 100, text
            // height 40, bottom 10 and startY 26 give 100 − 30 − 10 − 26 = 34.
            canvas.drawText("搜索", getScrollX() + iconWidth + 8, getScrollY() + getHeight() - (getHeight() - textHeight) / 2 - paint.getFontMetrics().bottom - startY, paint);
            canvas.restore();
        }
    }

}
