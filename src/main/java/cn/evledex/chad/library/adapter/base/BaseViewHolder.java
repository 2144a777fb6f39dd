package cn.evledex.chad.library.adapter.base;

import android.view.View;
import android.widget.CompoundButton;

import unnamed.AdapterHelper;

/**
 * View holder of {@link BaseQuickAdapter}: the {@link AdapterHelper} row holder with the setters the
 * scanner's rows add.
 */
public class BaseViewHolder extends AdapterHelper {
    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setAlpha(int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
        return this;
    }
}
