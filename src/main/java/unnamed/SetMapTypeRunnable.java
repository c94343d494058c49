/*
 * Reads the GoogleMap from the view each time it runs and sets its type. Only satellite and normal
 * can be chosen.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;

/**
 * Switches the map between satellite and normal (street map) view.
 */
public final class SetMapTypeRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean satellite;

	public SetMapTypeRunnable(SpMapViewV2 mapView, boolean satellite) {
		this.mapView = mapView;
		this.satellite = satellite;
	}

	@Override
	public final void run() {
		SpMapViewV2.getMap(mapView).setMapType(satellite ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
	}
}
