package cn.evledex.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Drag events of a BaseItemDraggableAdapter row: start, each move (data positions) and end.
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
