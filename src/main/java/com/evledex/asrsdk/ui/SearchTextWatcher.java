/*
 * Passes every edit of the search input, as a string, to AstListActivity.filterFragments for the
 * activity it was built with.
 */
package com.evledex.asrsdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final AstListActivity activity;

    public SearchTextWatcher(AstListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(
            CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, including the programmatic setText("") when the panel closes.
        AstListActivity.filterFragments(activity, s.toString());
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // nothing
    }
}
