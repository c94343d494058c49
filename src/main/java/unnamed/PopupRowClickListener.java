/*
 * Reports a tapped list popup row as event 15; like the action sheet listener, it reads title and
 * image from the menu's item at the row index and the callback id from the popup's row.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class PopupRowClickListener implements PopupItemClickListener
{
	final ActionMenuView menu;

	PopupRowClickListener(ActionMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onItemClick(ListPopup popup, int index)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("index", index);
			json.put("title", this.menu.items.get(index).getTitle());
			json.put("image", this.menu.items.get(index).getIconPath());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		this.menu.activity.sendEvent(15, json.toString(), popup.getItem(index).callbackId);

	}
}
