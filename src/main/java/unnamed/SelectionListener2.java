/*
 * Callbacks for selecting, moving and removing no0 items, with checks that say whether each action
 * is allowed.
 */
package unnamed;

public interface SelectionListener2 {
    void onItemSelected(no0 item);

    boolean isEnabled();

    boolean canMoveNext(no0 item);

    boolean canMovePrev(no0 item);

    void onRemove(no0 item);

    boolean canRemove(no0 item);
}
