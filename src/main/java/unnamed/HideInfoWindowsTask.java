/*
 * Walks the pin map shared with the other marker tasks, touching only each entry's map marker, and
 * ends with one state call on the map view that takes the three flags unchanged.
 */
package unnamed;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpMapViewV2;

import java.util.Iterator;

/**
 * Hides every stored marker's info window, then applies the visible, enabled and no-events flags
 * through AndroidUI.setEnabledState.
 */
public final class HideInfoWindowsTask implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean visible;
	private final boolean enabled;
	private final boolean noEvents;

	public HideInfoWindowsTask(SpMapViewV2 mapView,boolean visible,boolean enabled,boolean noEvents) {
		this.mapView = mapView;
		this.visible = visible;
		this.enabled = enabled;
		this.noEvents = noEvents;
	}

	@Override
	public final void run() {
		
		Iterator<Integer> itr =SpMapViewV2.getPinMarkers(mapView).keySet().iterator();
		
		while (itr.hasNext()) {
			int key = itr.next();
			MarkerInfo info = SpMapViewV2.getPinMarkers(mapView).get(key);
			info.marker.hideInfoWindow();
		}
		
		// Runs even when the pin map is empty, and only after all info windows are hidden.
		AndroidUI.setEnabledState(mapView,this.visible, this.enabled, this.noEvents);
		
	}
}
