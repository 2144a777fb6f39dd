/*
 * Picks each row's layout from its item type: the type comes from the item's getItemType and maps
 * to a layout registered with addItemType.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Adapter whose rows take their layout from their item type.
 */
public abstract class BaseMultiTypeAdapter<T extends LocalAudioEntity, K extends AdapterHelper> extends BaseContactAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
    }

    public void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getLayoutId(int viewType) {
        // A type never registered gives 0.
        return layouts.get(viewType);
    }
}
