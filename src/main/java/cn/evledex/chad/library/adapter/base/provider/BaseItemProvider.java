package cn.evledex.chad.library.adapter.base.provider;

import android.content.Context;

import cn.evledex.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One provider per view type: viewType() selects it and layout() names what it shows. mContext and
 * mData have no initialiser and stay null until assigned from outside.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /**
     * The context
     */
    public Context mContext;

    /**
     * The data
     */
    public List<T> mData;



    /**
     * layout resource id
     */
    public abstract int layout();

    /**
     * @return the view type handled by this provider
     */
    public abstract int viewType();

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    public abstract void convert(V helper, T item, int position);

    /**
     * just update view
     * if you don't need update view, nothing to do
     *
     * @param helper
     * @param data
     * @param position
     * @param payloads
     */
    public void convertPayloads(V helper, T data, int position, List<Object> payloads) {
    }

    /**
     * if you  need click event ,you need do this
     * 1. <item name="android:foreground">?android:attr/selectableItemBackground</item>
     * 2. convertView.setOnClickListener(v -> onClick(helper, data, helper.getAdapterPosition()))
     *
     * @param helper
     * @param data
     */
    public void onClick(V helper, T data, int position) {
    }

    /**
     * Returns false unless overridden, so a provider that ignores long clicks reports them as not
     * handled.
     */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
