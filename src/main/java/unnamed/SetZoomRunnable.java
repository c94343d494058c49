package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Retries panCameraBy with the same value once the map may be ready (posted 20 ms later while the map is
 * null).
 */
public final class SetZoomRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final double longitude;

	public SetZoomRunnable(SpMapViewV2 mapView, double longitude) {
		this.mapView = mapView;
		this.longitude = longitude;
	}

	@Override
	public final void run() {
		mapView.panCameraBy(longitude);
	}
}
