/*
 * Maps a list of items onto RecyclerView positions in three bands: one header slot, then the data
 * rows or a single empty slot, then one footer slot. getItemCount and getItemViewType both compute
 * this mapping from the header and footer counts and showEmpty. Click callbacks and
 * onBindViewHolder subtract the header count to turn an adapter position into a data index.
 * Binding the last data row sets loading and calls the load-more listener; loading is cleared
 * again by setNewData, openLoadMore, loadMoreComplete or loadMoreEnd. mContext and mLayoutInflater
 * are set only in onCreateViewHolder, so inflating through createBaseViewHolder(parent, id) works
 * only after that has run.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of the lists: one row layout bound through {@link #convert}, optional header, footer
 * and empty views, item, long and child clicks, load-more when the last row is bound.
 */
public abstract class BaseContactAdapter<T, K extends AdapterHelper> extends RecyclerView.Adapter<K> {
    /**
     * View types of the three slots. onCreateViewHolder and onBindViewHolder treat any type equal
     * to one of these as a slot, so a subclass's getDefItemViewType must not return these values
     * for rows.
     */
    public static final int HEADER_VIEW = 0x111;
    public static final int EMPTY_VIEW = 0x555;
    public static final int FOOTER_VIEW = 0x333;

    public interface OnItemClickListener {
        void onItemClick(BaseContactAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseContactAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseContactAdapter adapter, View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public List<T> mData;
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public int mLayoutResId;
    public OnItemClickListener onItemClickListener;
    public OnItemChildClickListener onItemChildClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnLoadMoreListener loadMoreListener;
    public boolean loadMoreEnable;
    public boolean loading;
    public RecyclerView mRecyclerView;
    public LinearLayout mHeaderLayout;
    public LinearLayout mFooterLayout;
    public View mEmptyView;

    public BaseContactAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        // The constructors and setNewData replace null with an empty list, so the size checks
        // elsewhere can call mData directly.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseContactAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseContactAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item to its row; subclasses override it. */
    public void convert(K helper, T item) {
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter position, and returns null outside the list instead
        // of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // A new list clears loading, so binding its last row can request the next page again.
        loading = false;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setNewData(data);
    }

    public void addData(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // List.remove throws for an index outside the list; the whole list is redrawn after any
        // change, not just the changed row.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // Created on the first header: vertical, full width (-1) and wrapped height (-2). All
        // headers stack inside it and take a single adapter position.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        // The footer takes one position only while its layout has at least one child; an empty
        // layout counts as 0.
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Shown in place of the rows while the list is empty. */
    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        // A RecyclerView that is already bound or attached is kept; the one passed here is used
        // only when none is known yet.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void openLoadMore() {
        loadMoreEnable = true;
        loading = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        // Turns load-more off until openLoadMore or setOnLoadMoreListener turns it back on.
        loadMoreEnable = false;
    }

    public int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of the rows of one view type. */
    public int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    public K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    public K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // mLayoutInflater is null until onCreateViewHolder has run at least once.
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public K createBaseViewHolder(View view) {
        // Unchecked cast: a subclass whose K is not AdapterHelper itself must override this
        // method.
        return (K) new AdapterHelper(view);
    }

    private boolean showEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 items and a footer give 1 + 3 + 1 = 5; with an empty view set and
        // no items, 1 + 1 + 1 = 3.
        return getHeaderLayoutCount() + (showEmpty() ? 1 : mData.size()) + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header present, position 0 gives index -1 (the header) and position 1 gives index
        // 0 (the first row).
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (showEmpty()) {
            // While the empty view shows, index 0 is the empty slot and any later position is the
            // footer.
            return index == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        }
        return index < mData.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == FOOTER_VIEW) {
            View view = viewType == HEADER_VIEW ? mHeaderLayout : viewType == FOOTER_VIEW ? mFooterLayout : mEmptyView;
            // A View can have only one parent. Detaching it from an earlier holder's parent avoids
            // the exception thrown when it is added again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder = createBaseViewHolder(view);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            final AdapterHelper base = holder;
            holder.itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while the row is being removed or laid out, so those
                // clicks are dropped.
                if (onItemClickListener != null && base.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, base.getAdapterPosition() - getHeaderLayoutCount());
                }
            });
            // Returns false when no listener is set, so the long press is not consumed.
            holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                    && base.getAdapterPosition() != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, base.getAdapterPosition() - getHeaderLayoutCount()));
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Slot views carry their own content and are never bound to data.
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index));
        // Binding the last row asks for the next page once, until loadMoreComplete.
        if (loadMoreEnable && !loading && loadMoreListener != null && index == mData.size() - 1) {
            loading = true;
            if (mRecyclerView != null) {
                // Posting runs the listener after the current bind pass, so a listener that
                // changes the adapter does not do it while RecyclerView is binding.
                mRecyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
            } else {
                loadMoreListener.onLoadMoreRequested();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView the adapter is attached to replaces any set earlier through
        // bindToRecyclerView or setOnLoadMoreListener.
        mRecyclerView = recyclerView;
    }
}
