/*
 * Menu for a bottom navigation bar: it refuses a sixth item, makes each added item exclusively
 * checkable so checking one clears the others in its group, and rejects every submenu.
 */
package unnamed;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Internal menu for the BottomNavigationView.
 */
public final class BottomNavMenuBuilder extends MenuBuilder {

    public BottomNavMenuBuilder(Context context) {
        super(context);
    }

    @Override
    public MenuItem addInternal(int group, int itemId, int order, CharSequence title) {
        // With five items already present, 5 + 1 > 5 throws before anything is added, so the menu
        // never exceeds five items.
        if (size() + 1 > 5) {
            throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
        }
        // Change dispatch is paused until the new item is marked exclusively checkable, so
        // observers never see the item half configured.
        stopDispatchingItemsChanged();
        MenuItem item = super.addInternal(group, itemId, order, title);
        if (item instanceof MenuItemImpl) {
            ((MenuItemImpl) item).setExclusiveCheckable(true);
        }
        startDispatchingItemsChanged();
        return item;
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        throw new UnsupportedOperationException(
                "BottomNavigationView does not support submenus");
    }
}
