/*
 * Holds one menu item together with the engine id it was made for; each setter hands its value to
 * a task posted to the UI thread, and the click handler attached at construction reports clicks
 * through notifyClicked.
 */
package com.garvavex.sprat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MenuItemClickHandler;
import unnamed.SetIconTask;
import unnamed.SetShowAsActionTask;
import unnamed.SetTitleTask;
import unnamed.SetVisibleTask;

/**
 * One action bar item the engine made by id. Its icon, title, show-as-action and visibility are
 * set on the UI thread; a click goes to the engine as event 15 with the id.
 */
public final class SpActionMenuItem
{
    private final MenuItem item;
    private final long id;
    private String iconPath;

    public SpActionMenuItem(MenuItem item, long id)
    {
        this.item = item;
        this.id = id;
        // Set once per item here, so every item built through this constructor reports its clicks.
        item.setOnMenuItemClickListener(new MenuItemClickHandler(this));
    }

    public static MenuItem getMenuItem(SpActionMenuItem it)
    {
        return it.item;
    }

    public static long getItemId(SpActionMenuItem it)
    {
        return it.id;
    }

    /** Event 15 with the item's index, title and image path. */
    public static void notifyClicked(SpActionMenuItem it, long id)
    {
        JSONObject json = new JSONObject();
        try
        {
            // The position in SpActionBar's list, or -1 when the item is no longer in it.
            json.put("index", SpActionBar.getMenuItems().indexOf(it));
            json.put("title", String.valueOf(it.item.getTitle()));
            // While no icon was set, iconPath is null and JSONObject.put leaves the key out.
            json.put("image", it.iconPath);
        }
        catch (JSONException e)
        {
            // The event is sent anyway, with only the keys put before the failure.
            e.printStackTrace();
        }
        SpratAndroidActivity.getInstance().sendEvent(15, json.toString(), id);
    }

    public void setIcon__N(String path)
    {
        SpratAndroidActivity a = SpratAndroidActivity.getInstance();
        // Decoded on the calling thread; a null path or an unreadable image posts a null drawable.
        Bitmap bitmap = path != null ? a.loadBitmap(path) : null;
        // Kept even when loading failed, so a click still reports the path asked for.
        iconPath = path;
        SpratAndroidActivity.postToUiThread(new SetIconTask(this, bitmap != null ? new BitmapDrawable(a.getResources(), bitmap) : null));
    }

    public void setTitle__N(String title)
    {
        SpratAndroidActivity.postToUiThread(new SetTitleTask(this, title));
    }

    public void setShowAsAction__N(int showAsAction)
    {
        SpratAndroidActivity.postToUiThread(new SetShowAsActionTask(this, showAsAction));
    }

    public void setVisible__N(boolean visible)
    {
        SpratAndroidActivity.postToUiThread(new SetVisibleTask(this, visible));
    }
}
