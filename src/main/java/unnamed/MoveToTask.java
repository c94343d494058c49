/*
 * Holds a latitude and longitude and, when run, passes them unchanged to the map view's
 * projectToScreen.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class MoveToTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double latitude;
	private final double longitude;

	public MoveToTask(SpMapViewV2 mapView, double latitude, double longitude) {
		this.mapView = mapView;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {

		mapView.projectToScreen(this.latitude, this.longitude);
	}
}
