package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.UiSettings;

/**
 * Lets the user zoom, or stops it: the zoom buttons and the zoom gestures together.
 */
public final class SetZoomControlsRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enabled;

	public SetZoomControlsRunnable(SpMapViewV2 mapView, boolean enabled) {
		this.mapView = mapView;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		UiSettings settings = SpMapViewV2.getMap(mapView).getUiSettings();
		settings.setZoomControlsEnabled(enabled);
		settings.setZoomGesturesEnabled(enabled);
	}
}
