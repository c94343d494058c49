package unnamed;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpMapViewV2;

import java.util.Iterator;

/**
 * Hides every stored marker's info window, then applies the zoom, scroll and rotate flags through
 * AndroidUI.setEnabledState.
 */
public final class HideInfoWindowsTask implements Runnable {
	final SpMapViewV2 mapView;
	private final boolean enableZoom;
	private final boolean enableScroll;
	private final boolean enableRotate;

	public HideInfoWindowsTask(SpMapViewV2 mapView,boolean enableZoom,boolean enableScroll,boolean enableRotate) {
		this.mapView = mapView;
		this.enableZoom = enableZoom;
		this.enableScroll = enableScroll;
		this.enableRotate = enableRotate;
	}

	@Override
	public final void run() {
		
		Iterator<Integer> itr =SpMapViewV2.getPinMarkers(mapView).keySet().iterator();
		
		while (itr.hasNext()) {
			int key = itr.next();
			MarkerInfo info = SpMapViewV2.getPinMarkers(mapView).get(key);
			info.marker.hideInfoWindow();
		}
		
		AndroidUI.setEnabledState(mapView,this.enableZoom, this.enableScroll, this.enableRotate);
		
	}
}
