/*
 * Collects menu items in the order they are added and shows them in one of four ways chosen by
 * showMenu__N: the options menu (after rebuilding the action bar menu when there is one), a
 * context menu, an action sheet on the current page, or a list popup at an anchor. populateMenu
 * rebuilds an Android Menu from the same list. Clicks come back through listeners that send event
 * 15.
 */
package unnamed;

import android.os.Build;
import android.view.Menu;
import android.view.View;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpActionBar;
import com.garvavex.sprat.SpRepeatBoxNew;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActionMenuView extends View implements AndroidUI.WithEvents, AndroidUI.WithGeometry
{
	SpratAndroidActivity activity;
	/**
	 * Package-visible because the row click listeners index into it with the row position, so its
	 * order must match the rows built from it.
	 */
	List<MenuItemView> items;

	public ActionMenuView(SpratAndroidActivity activity)
	{
		super(activity);
		this.items = new ArrayList<MenuItemView>();
		this.activity = activity;
	}

	public final void populateMenu(Menu menu)
	{
		// Cleared first so repeated calls don't stack duplicate entries; each item then records
		// its own position.
		menu.clear();
		for (MenuItemView itemView : this.items)
		{
			itemView.addToMenu(menu);
		}
	}

	public final void addItem__N(Object item)
	{
		// Any object that is not a MenuItemView throws ClassCastException here.
		MenuItemView menuItemView = (MenuItemView) item;
		this.items.add(menuItemView);
	}

	@Override
	public final void enableEvent__N(long eventHandle, int eventType)
	{
	}

	@Override
	public final void enableTouch__N(boolean hasDescendentWithListener, boolean touchEnabled)
	{
	}

	@Override
	public final void setPosition__N(int x, int y, int width, int height, int minWidth, int minHeight)
	{
	}

	@Override
	public final void setVisible__N(boolean enabled, boolean immediate, boolean userInteraction)
	{
	}

	public final void showMenu__N(View anchorView, String title, int displayType)
	{
		// Without an action bar, type 0 becomes a context menu at anchorView.
		if (SpratAndroidActivity.noActionBar && displayType == 0)
		{
			displayType = 1;
		}
		if (!SpratAndroidActivity.noActionBar && displayType == 0)
		{
			SpActionBar.menu.clear();
			int i = 0;
			while (i < this.items.size())
			{
				MenuItemView menuItem = this.items.get(i);
				// Read before the add, so it equals the new item's position in the freshly cleared
				// menu: the third item gets 2.
				int size = SpActionBar.menu.size();
				SpActionBar.menu.add(menuItem.getTitle()).setOnMenuItemClickListener(new MenuItemClickHandler(this, size, menuItem));
				++i;
			}
		}

		if (displayType == 0)
		{
			this.activity.showOptionsMenu(this);
		}
		else if (displayType == 1)
		{
			this.activity.showContextMenu(anchorView, this);
		}
		else
		{
			if (anchorView == null)
			{
				// Above API 11 with no anchor, an action sheet goes on the current page; with no
				// current page nothing is shown.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				{
					OverlayLayout overlayLayout = this.activity.currentPage;
					if (overlayLayout != null)
					{
						ActionSheet actionSheet = new ActionSheet(this.activity);

						for (int i = 0; i < this.items.size(); ++i)
						{
							PopupItem popupItem = new PopupItem(i, this.items.get(i).getTitle(), this.items.get(i).loadIcon());
							popupItem.callbackId = this.items.get(i).getCallbackId();
							actionSheet.addItem(popupItem);
						}
						actionSheet.show(overlayLayout);
						actionSheet.setOnItemClickListener(new ActionSheetRowClickListener(this));
					}
				}
				else
				{
					this.activity.showOptionsMenu(this);
				}
			}
			else
			{
				ListPopup listPopup = new ListPopup(this.activity);
				for (int i = 0; i < this.items.size(); ++i)
				{
					PopupItem popupItem = new PopupItem(i, this.items.get(i).getTitle(), this.items.get(i).loadIcon());
					popupItem.callbackId = this.items.get(i).getCallbackId();
					listPopup.addItem(popupItem);
				}
				// A repeat box anchors the popup to its active row; a negative active row leaves
				// the popup unshown, though the listener below is still set.
				if (anchorView instanceof SpRepeatBoxNew)
				{
					int activeRow = ((SpRepeatBoxNew) anchorView).getActiveRow__N();
					if (activeRow >= 0)
					{
						listPopup.show(((SpRepeatBoxNew) anchorView).getRowView(activeRow));
					}
				}
				else
				{
					listPopup.show(anchorView);
				}

				listPopup.setOnItemClickListener(new PopupRowClickListener(this));
			}
		}
		// Set on every path through this method.
		this.activity.menuOpen = true;
	}
}
