/*
 * Callback contract for dismissing an item and for tracking drag start and end.
 */
package unnamed;

public interface ItemDismissListener {
    boolean canDismiss();
    void onDismissCancel();
    void onDismiss();
    void onDragStart();
    void onDragEnd();
}
