/*
 * Static helpers compare two item lists by length. One returns the items past the end of the
 * shorter list, and the other returns the position where the longer first list runs past the
 * second.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IndexedItem {
    public String name;
    public int index = 0;

    public IndexedItem() {

    }

    /**
     * Returns the tail of items beyond the length of indexItems. The result is empty when either
     * list is null or items is not longer; for example, sizes 2 and 5 give the items at 2, 3 and
     * 4.
     */
    public static List<IndexedItem> getExtraItems(List<IndexedItem> indexItems, List<IndexedItem> items) {
        List<IndexedItem> extraItems = new ArrayList<>();
        if (indexItems == null || items == null || indexItems.size() >= items.size()) {
            return extraItems;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i < indexItems.size()) {
                continue;
            }
            extraItems.add(items.get(i));
        }
        return extraItems;
    }

    /**
     * Returns items.size() when indexItems is longer, else 0. For example, sizes 5 and 3 give 3,
     * because the loop stops at i == 3.
     */
    public static int findOverflowIndex(List<IndexedItem> indexItems, List<IndexedItem> items) {
        if (indexItems == null || items == null || indexItems.size() <= items.size()) {
            return 0;
        }
        for (int i = 0; i < indexItems.size(); i++) {
            if (i == items.size()) {
                return i;
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
