package unnamed;

import android.view.MenuItem;

import com.garvavex.sprat.SpActionMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends event 15 for an action bar item with its position, title and icon. The item's callback id
 * goes with it. Built for an SpActionMenuItem instead, it tells that item it was clicked.
 */
public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener
{
	final ActionMenuView host;
	private final int index;
	private final MenuItemView item;
	final SpActionMenuItem actionItem;

	MenuItemClickHandler(ActionMenuView host, int index, MenuItemView item)
	{
		this.host = host;
		this.index = index;
		this.item = item;
		this.actionItem = null;
	}

	public MenuItemClickHandler(SpActionMenuItem item) {
		this.host = null;
		this.index = 0;
		this.item = null;
		this.actionItem = item;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		if (actionItem != null) {
			final long id = SpActionMenuItem.getItemId(this.actionItem);

			SpActionMenuItem.notifyClicked(actionItem, id);
			// Returning false leaves the click unconsumed, so other handling still runs.
			return false;
		}
		JSONObject json = new JSONObject();

		try
		{
			json.put("index", this.index);
			json.put("title", menuItem.getTitle());
			json.put("image", this.item.getIconPath());
		}
		catch (JSONException e)
		{
			// A JSON failure is only logged, and the event is still sent with whatever fields were
			// put.
			e.printStackTrace();
		}
		this.host.activity.sendEvent(15, json.toString(), this.item.getCallbackId());
		return true;
	}

}
