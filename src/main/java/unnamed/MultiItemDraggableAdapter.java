/*
 * Draggable list adapter that picks a layout for each item from the item's type code. addItemType
 * registers type-to-layout pairs. getDefItemViewType reads each item's type, and
 * onCreateDefViewHolder inflates the layout registered for that type, so types must be registered
 * before any view holder is created. Drag moves are passed on only when both holders have
 * positions.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import cn.evledex.chad.library.adapter.base.BaseItemDraggableAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MultiItemDraggableAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T, K> {
    public SparseArray<Integer> itemTypes;

    public MultiItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public void addItemType(int type, int layoutResId) {
        if (itemTypes == null) {
            // The map is created on the first registration, and registering a type again replaces
            // its earlier layout.
            itemTypes = new SparseArray<>();
        }
        itemTypes.put(type, layoutResId);
    }

    @Override
    public int getDefItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        // Items that are not MultiItemEntity get type -0xff (-255), which has no layout unless one
        // is registered for it.
        return -0xff;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A type with no registered layout falls back to layout id -404.
        return createBaseViewHolder(parent,itemTypes.get(viewType, -404));
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromViewHolderPosition = getViewHolderPosition(source);
        int toViewHolderPosition = getViewHolderPosition(target);
        // A position of -1 stands for no position, and in that case the move is dropped instead of
        // being passed to the base adapter.
        if (fromViewHolderPosition == -1 || toViewHolderPosition == -1) return;
        super.onItemDragMoving(source, target);
    }
}
