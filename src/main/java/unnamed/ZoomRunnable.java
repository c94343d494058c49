package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Retries setMapType with the same value once the map may be ready (posted 20 ms later while the map is
 * null).
 */
public final class ZoomRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final int level;

	public ZoomRunnable(SpMapViewV2 mapView, int level) {
		this.mapView = mapView;
		this.level = level;
	}

	@Override
	public final void run() {
		mapView.setMapType(level);
	}
}
