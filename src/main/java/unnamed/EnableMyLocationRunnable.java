package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Shows the user's location on the map, or hides it.
 */
public final class EnableMyLocationRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enabled;

	public EnableMyLocationRunnable(SpMapViewV2 mapView, boolean enabled) {
		this.mapView = mapView;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		SpMapViewV2.getMap(mapView).setMyLocationEnabled(enabled);
	}
}
