package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * Sets the camera zoom to the level, no higher than the map's maximum zoom.
 */
public final class ClampZoomRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final int level;

	public ClampZoomRunnable(SpMapViewV2 mapView, int level) {
		this.mapView = mapView;
		this.level = level;
	}

	@Override
	public final void run() {
		GoogleMap map = SpMapViewV2.getMap(mapView);
		map.moveCamera(CameraUpdateFactory.zoomTo(Math.min(level, map.getMaxZoomLevel())));
	}
}
