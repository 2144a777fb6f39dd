package cn.evledex.chad.library.adapter.base.entity;

/**
 * A row whose view type is chosen by the item itself.
 */
public interface MultiItemEntity {
    int getItemType();
}
