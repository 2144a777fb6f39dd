/*
 * Sets, clears and queries which list positions are selected, by position index.
 */
package unnamed;

import java.util.List;

public interface SelectionListener {
    void setSelection(List<Integer> selectedPositionList);
    void clearSelection();
    int getSelectedCount();
    boolean isPositionSelected(int position);
}
