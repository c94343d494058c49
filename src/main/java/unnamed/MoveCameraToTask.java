/*
 * Carries a latitude and longitude to the map view's moveCameraTo, which is called with them
 * unchanged when the task runs.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class MoveCameraToTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double latitude;
	private final double longitude;
	public MoveCameraToTask(SpMapViewV2 mapView, double latitude, double longitude) {
		this.mapView = mapView;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {

        mapView.moveCameraTo(latitude,longitude);
	}
}
