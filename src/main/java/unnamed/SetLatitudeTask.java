/*
 * Passes one latitude, unchanged, to the map view's moveCameraToLatitude when run; no longitude is
 * given.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class SetLatitudeTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double latitude;

	public SetLatitudeTask(SpMapViewV2 mapView, double latitude) {
		this.mapView = mapView;
		this.latitude = latitude;
	}

	@Override
	public final void run() {

		mapView.moveCameraToLatitude( latitude );
	}
}
