package com.garvavex.sprat;

import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuItemsRefresher;
import unnamed.OpenOptionsMenuRunnable;

/**
 * The action bar's menu: the options menu the window made (set by the activity), and the items
 * the engine put in it by id.
 */
public final class SpActionBar
{
    public static Menu menu;
    private static final List<SpActionMenuItem> menuItems = new ArrayList<SpActionMenuItem>();

    private SpActionBar()
    {
    }

    public static List<SpActionMenuItem> getMenuItems()
    {
        return menuItems;
    }

    /** Rebuilds the action bar with one item per id, in order. */
    public static void setMenuItems__N(long[] itemIds)
    {
        SpratAndroidActivity.postToUiThread(new MenuItemsRefresher(itemIds));
    }

    /** The item at index, or null. */
    public static SpActionMenuItem getMenuItem__N(int index)
    {
        return index >= 0 && index < menuItems.size() ? menuItems.get(index) : null;
    }

    public static void openMenu__N()
    {
        SpratAndroidActivity a = SpratAndroidActivity.getInstance();
        SpratAndroidActivity.postToUiThread(new OpenOptionsMenuRunnable(a));
    }
}
