/*
 * Reports a tapped action sheet row as event 15, with JSON index, title and image taken from the
 * menu's item at the same position and the callback id from the sheet's row.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class ActionSheetRowClickListener implements ActionSheetClickListener
{
	final ActionMenuView menu;

	ActionSheetRowClickListener(ActionMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onItemClick(ActionSheet sheet, int index)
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
		this.menu.activity.sendEvent(15, json.toString(), sheet.getItem(index).callbackId);
	}
}
