/*
 * Wraps one list row: getView finds a child by id and caches it, the setters bind that child and
 * return this for chaining, and addOnClickListener wires children so a click reports the row's
 * data position to the adapter's listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of {@link BaseContactAdapter}: caches the row's views, binds them by id and sends child clicks
 * to the adapter.
 */
public class AdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Must be set for child clicks to report; while null, clicks are ignored.
     */
    public BaseContactAdapter adapter;

    public AdapterHelper(View view) {
        super(view);
    }

    /**
     * Unchecked cast: asking for the wrong view type throws ClassCastException where the result is
     * used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, which reads back as absent, so it is looked up again on
        // each call; the setters then throw NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterHelper setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public AdapterHelper setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /** Shows the view, or hides it keeping its space. */
    public AdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public AdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public AdapterHelper setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public AdapterHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /** Clicks on these child views go to the adapter's OnItemChildClickListener. */
    public AdapterHelper addOnClickListener(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            if (view == null) {
                continue;
            }
            view.setClickable(true);
            view.setOnClickListener(v -> {
                // Position is read at click time, so rows moved after binding report where they
                // are now; NO_POSITION, as during removal, is ignored.
                int position = getAdapterPosition();
                if (adapter != null && adapter.onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    // Subtracts header rows so the listener gets a data index: with one header,
                    // adapter position 3 reports 2.
                    adapter.onItemChildClickListener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
                }
            });
        }
        return this;
    }

    public AdapterHelper setClickableViews(int... viewIds) {
        return addOnClickListener(viewIds);
    }
}
