/*
 * Text-change callback for the search field: shows the clear button only while the field holds
 * text, and hides it when the text is empty or null.
 */
package com.evledex.asrsdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import unnamed.ResultFunction;

public final class SearchTextVisibilityCallback implements ResultFunction {
    public final AstResultActivity activity;
    public final ImageView view;

    public SearchTextVisibilityCallback(AstResultActivity activity, ImageView imageView) {
        this.activity = activity;
        this.view = imageView;
    }

    @Override
    public Object invoke(Object obj) {
        this.view.setVisibility(TextUtils.isEmpty((String) obj) ? View.GONE : View.VISIBLE);
        // The null return is not used by this callback.
        return null;
    }

}
