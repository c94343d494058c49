package unnamed;

import android.view.MenuItem;

import com.garvavex.sprat.SpActionMenuItem;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    final SpActionMenuItem item;

    public MenuItemClickHandler(SpActionMenuItem item) {
        this.item = item;
    }

    /**
     * Returning false leaves the click unconsumed, so other handling still runs.
     */
    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        final long id = SpActionMenuItem.getItemId(this.item);

        SpActionMenuItem.notifyClicked(item, id);
        return false;
    }
}
