/*
 * Rebuilds the action bar menu from a list of ids. It clears both SpActionBar's item list and its
 * menu, then adds one untitled item per id in array order, pairing each MenuItem with its id. A
 * null array leaves both empty.
 */
package unnamed;

import android.view.MenuItem;

import com.garvavex.sprat.SpActionBar;
import com.garvavex.sprat.SpActionMenuItem;

public final class MenuItemsRefresher implements Runnable {
    private final long[] itemIds;

    public MenuItemsRefresher(final long[] itemIds) {
        this.itemIds = itemIds;
    }

    @Override
    public final void run() {
        SpActionBar.getMenuItems().clear();
        SpActionBar.menu.clear();
        if (itemIds != null) {
            for (int i = 0; i < itemIds.length; i++) {
                final MenuItem item = SpActionBar.menu.add("");
                SpActionBar.getMenuItems().add(new SpActionMenuItem(item, itemIds[i]));
            }
        }
    }
}
