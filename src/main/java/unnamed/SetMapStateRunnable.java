package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Retries setHasCompass with the same value once the map may be ready (posted 20 ms later while the map is
 * null).
 */
public final class SetMapStateRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enabled;

	public SetMapStateRunnable(SpMapViewV2 mapView, boolean enabled) {
		this.mapView = mapView;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		mapView.setHasCompass(enabled);
	}
}
