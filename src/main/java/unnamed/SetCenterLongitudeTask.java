/*
 * Passes the longitude to the map view's panCameraBy, swallowing any runtime exception.
 */
package unnamed;

final class SetCenterLongitudeTask implements Runnable
{
	final MapLayout view;
	private final double lon;

	SetCenterLongitudeTask(MapLayout view, double lon)
	{
		this.view = view;
		this.lon = lon;
	}

	@Override
	public final void run()
	{
		try
		{
			view.mapView.panCameraBy(lon);
		}
		catch (RuntimeException e)
		{
		}
	}
}
