/*
 * Moves the map camera to both coordinates at once; a runtime exception from the map view is
 * caught and dropped.
 */
package unnamed;

final class SetCenterTask implements Runnable
{
	final MapLayout view;
	private final double lat;
	private final double lon;

	SetCenterTask(MapLayout view, double lat, double lon)
	{
		this.view = view;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public final void run()
	{
		try
		{
			view.mapView.moveCameraTo(lat, lon);
		}
		catch (RuntimeException e)
		{
		}
	}
}
