/*
 * Callback contract that adds item-level events to scroll, drag and refresh listening: animated,
 * checked, flung, hovered, moved, released, scrolled and selected. Each event carries a holder or
 * processor plus flags and integer values.
 */
package unnamed;

public interface DragStateListener extends ScrollListener, DragListener, RefreshComponent {
    void onItemAnimated(RecyclerHolder recyclerHolder, boolean z, float f, int i, int i2, int i3);

    void onItemChecked(BooleanProcessor booleanProcessor, boolean z);

    void onItemFlung(BooleanProcessor booleanProcessor, boolean z, float f, int i, int i2, int i3);

    void onItemHovered(RecyclerHolder recyclerHolder, boolean z);

    void onItemMoved(RecyclerHolder recyclerHolder, int i, int i2);

    void onItemReleased(BooleanProcessor booleanProcessor, int i, int i2);

    void onItemScrolled(RecyclerHolder recyclerHolder, int i, int i2);

    void onItemSelected(BooleanProcessor booleanProcessor, int i, int i2);
}
