package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Retries setTiltEnabled with the same value once the map may be ready (posted 20 ms later while the map is
 * null).
 */
public final class SetMapModeRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enabled;

	public SetMapModeRunnable(SpMapViewV2 mapView, boolean enabled) {
		this.mapView = mapView;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		mapView.setTiltEnabled(enabled);
	}
}
