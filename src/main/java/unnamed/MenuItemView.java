/*
 * A menu entry holding a title, an icon path and a callback id set by initItem__N. addToMenu adds
 * it to an Android Menu, records its position there and becomes the click listener, so a click
 * sends event 15 with that position as rowIndex. getId is overridden to return that position.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class MenuItemView extends View implements MenuItem.OnMenuItemClickListener, AndroidUI.WithEvents
{
	private SpratAndroidActivity activity;
	private long callbackId;
	private String iconPath;
	/**
	 * Position in the last menu this item was added to; 0 until addToMenu runs.
	 */
	int index;
	private String title;

	public MenuItemView(SpratAndroidActivity activity)
	{
		super(activity);
		this.index = 0;
		this.activity = activity;
	}

	public final void addItem__N(Object item)
	{
	}

	@Override
	public final void enableEvent__N(long eventHandle, int eventType)
	{
	}

	@Override
	public final void enableTouch__N(boolean hasDescendentWithListener, boolean touchEnabled)
	{
	}

	public final long getCallbackId()
	{
		return this.callbackId;
	}

	public final String getIconPath()
	{
		return this.iconPath;
	}

	@Override
	public final int getId()
	{
		return this.index;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void initItem__N(String title, String imagePath, long callbackId)
	{
		this.title = title;
		this.iconPath = imagePath;
		this.callbackId = callbackId;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("rowIndex", this.index);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Returns true so the menu treats the click as handled.
		this.activity.sendEvent(15, json.toString(), this.callbackId);
		return true;
	}

	public final Drawable loadIcon()
	{
		if (iconPath != null)
		{
			Bitmap bitmap = this.activity.loadBitmap(this.iconPath);
			if (bitmap != null)
			{
				return AndroidUI.createBitmapDrawable(getResources(), 1.0F, 0, 0, bitmap);
			}
		}
		// Null when there is no icon path or the bitmap fails to load.
		return null;
	}

	final void addToMenu(Menu menu)
	{
		MenuItem menuItem = menu.add(this.title);
		if (iconPath != null)
		{
			Bitmap bitmap = this.activity.loadBitmap(this.iconPath);
			if (bitmap != null)
			{
				menuItem.setIcon(AndroidUI.createBitmapDrawable(this.getResources(), 1.0F, 0, 0, bitmap));
			}
		}
		// Remember the position the item ended up at in the menu.
		for (int count = 0; count < menu.size(); ++count)
		{
			// Matched by identity, so only the item created by this call is found.
			if (menuItem == menu.getItem(count))
			{
				this.index = count;
			}
		}
		menuItem.setOnMenuItemClickListener(this);
	}
}
