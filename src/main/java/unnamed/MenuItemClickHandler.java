package unnamed;

import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends event 15 for an action bar item with its position, title and icon. The item's callback id
 * goes with it.
 */
final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener
{
	final ActionMenuView host;
	private final int index;
	private final MenuItemView item;

	MenuItemClickHandler(ActionMenuView host, int index, MenuItemView item)
	{
		this.host = host;
		this.index = index;
		this.item = item;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("index", this.index);
			json.put("title", menuItem.getTitle());
			json.put("image", menuItem.getIcon());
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
