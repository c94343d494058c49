/*
 * Removes each stored marker from the map, then empties the pin map, so later lookups by id find
 * nothing.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

import java.util.Iterator;

public final class ClearMarkersTask implements Runnable {
	final SpMapViewV2 mapView;

	public ClearMarkersTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		Iterator<Integer> itr =SpMapViewV2.getPinMarkers(mapView).keySet().iterator();			
		while (itr.hasNext()) {
			int key = itr.next();
			MarkerInfo info = SpMapViewV2.getPinMarkers(mapView).get(key);
			info.marker.remove();
		}			
		// Clearing after the loop keeps the key iterator valid while it walks.
		SpMapViewV2.getPinMarkers(mapView).clear();
	}
}
