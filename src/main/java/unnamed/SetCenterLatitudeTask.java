/*
 * Moves the map camera to the given latitude; any runtime exception is swallowed so the UI thread
 * carries on.
 */
package unnamed;

final class SetCenterLatitudeTask implements Runnable
{
	final MapLayout view;
	private final double lat;

	SetCenterLatitudeTask(MapLayout view, double lat)
	{
		this.view = view;
		this.lat = lat;
	}

	@Override
	public final void run()
	{
		try
		{
			view.mapView.moveCameraToLatitude(lat);
		}
		catch (RuntimeException e)
		{
		}
	}
}
