/*
 * Calls the map view's hideLayout; MapLayout.refreshMap posts it to the UI thread.
 */
package unnamed;

final class RefreshTask implements Runnable
{
	final MapLayout view;

	RefreshTask(MapLayout view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.mapView.hideLayout();
	}
}
