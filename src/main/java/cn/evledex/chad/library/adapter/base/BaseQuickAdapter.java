/*
 * Adds BaseViewHolder rows, positional inserts, footer removal and grid span sizes to
 * BaseContactAdapter. Data positions index mData, and adapter positions put the header count in
 * front of them. When the adapter is attached under a GridLayoutManager, it installs a span
 * lookup. Header, empty and footer rows fill the whole row width, while data rows take one span or
 * whatever spanSizeLookup returns.
 */
package cn.evledex.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import unnamed.BaseContactAdapter;

/**
 * Quick RecyclerView adapter: the list body of {@link BaseContactAdapter} with {@link BaseViewHolder} rows,
 * listeners that take this type, inserts at a position and span sizes in a grid.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends BaseContactAdapter<T, K> {
    public static final String TAG = "BaseQuickAdapter";

    public SpanSizeLookup spanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Binds nothing; subclasses override it to fill a row from its item.
     */
    @Override
    public void convert(K helper, T item) {
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        // Example: with two headers, inserting at data position 0 notifies adapter position 2. A
        // position beyond mData's size throws from add before any notification.
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() != 0) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K createBaseViewHolder(View view) {
        // The cast is unchecked, so an adapter whose K is a subclass of BaseViewHolder needs this
        // overridden to build that subclass.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == EMPTY_VIEW || type == FOOTER_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    // Example: with three spans and one header, adapter position 0 gets all three
                    // spans, and position 1 asks spanSizeLookup about data position 0.
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    public interface OnItemClickListener extends BaseContactAdapter.OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

        @Override
        default void onItemClick(BaseContactAdapter adapter, View view, int position) {
            onItemClick((BaseQuickAdapter) adapter, view, position);
        }
    }

    public interface OnItemChildClickListener extends BaseContactAdapter.OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

        @Override
        default void onItemChildClick(BaseContactAdapter adapter, View view, int position) {
            onItemChildClick((BaseQuickAdapter) adapter, view, position);
        }
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
