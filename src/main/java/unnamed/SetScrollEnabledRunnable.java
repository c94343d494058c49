package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Lets the user pan the map by dragging, or stops it.
 */
public final class SetScrollEnabledRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enabled;

	public SetScrollEnabledRunnable(SpMapViewV2 mapView, boolean enabled) {
		this.mapView = mapView;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		SpMapViewV2.getMap(mapView).getUiSettings().setScrollGesturesEnabled(enabled);
	}
}
